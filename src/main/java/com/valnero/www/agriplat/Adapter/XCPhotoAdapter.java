package com.valnero.www.agriplat.Adapter;

/**
 * Declares no fields, methods or supertype, so nothing here binds data to views.
 */
public class XCPhotoAdapter {
}
