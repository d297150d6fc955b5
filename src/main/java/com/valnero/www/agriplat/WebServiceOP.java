/*
 * Keeps a local SQLite store in step with an HTTPS web service. Download methods post a small JSON
 * request, parse the JSON array in the reply and replace the matching local rows. Upload methods
 * read rows whose isupload flag is 0 or null, send them as a JSON string under "datas", and then
 * set isupload to 1. Every request goes through UploadJson, which returns the reply body or the
 * literal "error", and every request carries a "code" number computed from the current date and
 * hour. The constructor opens the writable database that all instance methods share, and the
 * server text becomes the host part of every URL. The lookup methods fill one bean from the server
 * and do not touch the database.
 */
package com.valnero.www.agriplat;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.valnero.www.agriplat.bean.FMCorporation;
import com.valnero.www.agriplat.bean.Farmer;
import com.valnero.www.agriplat.bean.ProductRegion;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.net.URL;
import java.security.KeyStore;
import java.security.cert.Certificate;
import java.security.cert.CertificateFactory;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSession;
import javax.net.ssl.TrustManagerFactory;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class WebServiceOP
{

    /**
     * Writable database opened once in the constructor; every download and upload method reads and
     * writes through this one handle.
     */
    private SQLiteDatabase db;
    private DBHelper databaseHelper;
    private Context context;


    public WebServiceOP(String sserver,Context context)
    {
        server = sserver;
        this.context=context;
        databaseHelper=new DBHelper(context);
        db=databaseHelper.getWritableDatabase();
    }
    /**
     * Host text for all requests; GetUser also stores it in the SetInfo ServerURL column.
     */
    String server;
    private static final String TAG = "WebServiceOP";
    /**
     * Logs in against the server and caches the returned profile in SetInfo, keyed by usercode. It
     * returns null on a network error, on a malformed reply or on any missing field. In those
     * cases SetInfo is left unchanged, because the fields are read before any database write.
     */
    public SetInfo GetUser(String usercode,String pw,String workno)
    {
        JSONObject  obj=new JSONObject ();
        try {
            obj.put("usercode",usercode);
            obj.put("pw",pw);
            Calendar c = Calendar.getInstance();//可以对每个时间域单独修改
            c.setTime(new Date());
            // Month is zero-based in Calendar, hence the +1. The value is month*day + year*hour +
            // month*hour + hour*day; for month 3, day 5, hour 14 and year Y it is 15 + 14Y + 42 +
            // 70 = 14Y + 127. At hour 0 only month*day remains, so it drops to 15.
            obj.put("code",(c.get(Calendar.MONTH)+1)*c.get(Calendar.DAY_OF_MONTH)+c.get(Calendar.YEAR)*c.get(Calendar.HOUR_OF_DAY)+
                    (c.get(Calendar.MONTH)+1)*c.get(Calendar.HOUR_OF_DAY)+c.get(Calendar.HOUR_OF_DAY)*c.get(Calendar.DAY_OF_MONTH));
            String result=UploadJson(obj.toString(),"https://"+server+"/dongguan/Check/GetUserInfo");
            if (result.equals("error"))
                return null;
            obj=new JSONObject (result);
            SetInfo s=new SetInfo();
            s.depcode =obj.getString("depcode");
            s.RegionID=obj.getString("regionid");
            s.UserName=obj.getString("names");
            s.depid=obj.getString("userid");

            // The cursor only tells whether a row for this login already exists; its columns are
            // never read.
            Cursor cursor = db.query("SetInfo", new String[]{"InfoID","UserID"},
                    "UserID=?", new String[]{usercode}, null, null, null);
            if(cursor.getCount()>0) {
                // The login name usercode goes to UserID and is also the WHERE key, while workno
                // is stored in the usercode column.
                String ssql = "update SetInfo set ServerURL=?,UserID=?,UserPW=?,RegionID=?,UserName=?,depid=?,usercode=?,depcode=? where UserID=?";
                db.execSQL(ssql, new Object[]{server, usercode, pw, s.RegionID, s.UserName, s.depid, workno, s.depcode, usercode});
            }else {
                String ssql = "insert into SetInfo(ServerURL,UserID,UserPW,RegionID,UserName,depid,usercode,depcode) values(?,?,?,?,?,?,?,?)";
                db.execSQL(ssql, new Object[]{server, usercode, pw, s.RegionID, s.UserName, s.depid, workno, s.depcode});
            }
            cursor.close();
            return s;
        }catch (Exception e)
        {
            return null;
        }
    }
    //支持https访问的上传
    public String UploadJson(String sjson,String surl)
    {
            try {
                URL url = new URL(surl);
                HttpsURLConnection connection = (HttpsURLConnection) url.openConnection ();
                connection.setDoOutput(true);
                connection.setDoInput (true);
                connection.setRequestMethod ("POST");
                connection.setUseCaches(false);
                connection.setInstanceFollowRedirects(true);
                connection.setRequestProperty ("Content-Type", "application/x-www-form-urlencoded");
                connection.connect ();
                PrintWriter ot=new PrintWriter (new OutputStreamWriter (connection.getOutputStream (),"utf-8"));
                // println appends a line separator, so the server receives the JSON text followed
                // by a newline.
                ot.println (sjson);
                ot.flush ();
                // HttpsURLConnection.getInputStream throws for HTTP error statuses, so a 4xx or
                // 5xx reply also ends in the "error" return instead of yielding the error body.
                BufferedReader reader=new BufferedReader (new InputStreamReader (connection.getInputStream ()));
                StringBuffer sb=new StringBuffer ();
                int ch;
                // Reads one char at a time until end of stream, keeping the whole reply in memory.
                while ((ch=reader.read ())!=-1)
                    sb.append ((char)ch);
                String result=sb.toString ();
                connection.disconnect ();
                return result;
            }catch (Exception e)
            {
                // A reply whose body is exactly "error" cannot be told apart from a failure by the
                // callers.
                return "error";
            }

    }
    /**
     * Replaces the whole local regions table with the list the server returns for regionid. A
     * network error, a malformed reply or a bad record returns silently.
     */
    public void DownLoadRegion(String regionid)
    {
        JSONObject  obj=new JSONObject ();
        try {
            Calendar c = Calendar.getInstance();//可以对每个时间域单独修改
            c.setTime(new Date());
            obj.put("code",(c.get(Calendar.MONTH)+1)*c.get(Calendar.DAY_OF_MONTH)+c.get(Calendar.YEAR)*c.get(Calendar.HOUR_OF_DAY)+
                    (c.get(Calendar.MONTH)+1)*c.get(Calendar.HOUR_OF_DAY)+c.get(Calendar.HOUR_OF_DAY)*c.get(Calendar.DAY_OF_MONTH));
            obj.put("regionid",regionid);
            String result=UploadJson(obj.toString(),"https://"+server+"/dongguan/Check/GetRegions");
            if (result.equals("error"))
                return;
            JSONArray jsonArray=new JSONArray (result);
            // An empty array leaves the existing regions untouched; only a non-empty reply clears
            // and refills the table.
            if (jsonArray.length() > 0)
            {
                String sql = "delete from regions";
                // The delete and the inserts run without a transaction, so an exception on a later
                // record leaves only the rows inserted before it.
                db.execSQL (sql);
                for (int i=0;i<jsonArray.length();i++)
                {
                    obj=jsonArray.getJSONObject (i);
                    sql="insert into regions (regionid,names,sort,path) values (?,?,?,?)";
                    // Sort passes through numericValue, so a numeric string such as "7" is stored
                    // as 7 and a JSON null as SQL NULL.
                    db.execSQL (sql, new Object[]{obj.getString("RegionID"), obj.getString ("Names"),
                            numericValue(obj, "Sort"), obj.getString ("Path")});
                }
            }
        }catch (Exception e)
        {
            return;
        }
    }
    
    /**
     * Replaces the local RegulatoryMan table with the people the server lists for depcode. It uses
     * the same rule as DownLoadRegion: an empty reply keeps the old rows, and any failure returns
     * silently.
     */
    public void DownLoadRegulatory(String depcode) {
        JSONObject obj = new JSONObject();
        try {
            Calendar c = Calendar.getInstance();//可以对每个时间域单独修改
            c.setTime(new Date());
            obj.put("code", (c.get(Calendar.MONTH) + 1) * c.get(Calendar.DAY_OF_MONTH) + c.get(Calendar.YEAR) * c.get(Calendar.HOUR_OF_DAY) +
                    (c.get(Calendar.MONTH) + 1) * c.get(Calendar.HOUR_OF_DAY) + c.get(Calendar.HOUR_OF_DAY) * c.get(Calendar.DAY_OF_MONTH));
            obj.put("depcode", depcode);
            String result = UploadJson(obj.toString(), "https://" + server + "/dongguan/Check/GetRegulatory");
            if (result.equals("error"))
                return;
            JSONArray jsonArray = new JSONArray(result);
            if (jsonArray.length() > 0) {
                String sql = "delete from RegulatoryMan";
                db.execSQL(sql);
                for (int i = 0; i < jsonArray.length(); i++) {
                    obj = jsonArray.getJSONObject(i);
                    sql = "insert into RegulatoryMan (UserID,Names,DepCode) values (?,?,?)";
                    // The server's UserName becomes the local UserID, and DepCode comes from the
                    // argument, not from the reply.
                    db.execSQL(sql, new Object[]{obj.getString("UserName"), obj.getString("NAMES"), depcode});
                }
            }
        } catch (Exception e) {
            return;
        }
        
    }

    /**
     * Parses the yyyy-MM-dd contract dates in GetFarmerByCode; it is one instance shared by all
     * calls on this object.
     */
    SimpleDateFormat sdf=new SimpleDateFormat("yyyy-MM-dd");
    /**
     * Downloads farmers matching the name, producing-region name and region filters and merges
     * them into the Farmer table record by record. Returns "" on success and also when the request
     * itself fails. It returns the exception message only when the reply cannot be parsed as a
     * JSON array.
     */
    public String DownloadFarmer(String farmername,String prname,String regionid)
    {
        JSONObject  obj=new JSONObject ();
        try {
            Calendar c = Calendar.getInstance();//可以对每个时间域单独修改
            c.setTime(new Date());
            obj.put("code",(c.get(Calendar.MONTH)+1)*c.get(Calendar.DAY_OF_MONTH)+c.get(Calendar.YEAR)*c.get(Calendar.HOUR_OF_DAY)+
                    (c.get(Calendar.MONTH)+1)*c.get(Calendar.HOUR_OF_DAY)+c.get(Calendar.HOUR_OF_DAY)*c.get(Calendar.DAY_OF_MONTH));
            obj.put("regionid",regionid);
            obj.put ("prname",prname);
            obj.put ("farmername",farmername);
            String result=UploadJson(obj.toString(),"https://"+server+"/dongguan/Check/GetFarmers");
            if (result.equals("error"))
                return "";
            JSONArray jsonArray=new JSONArray (result);
            if (jsonArray.length()>0)
            {
                for (int i=0;i<jsonArray.length();i++)
                {
                    obj=jsonArray.getJSONObject (i);
                    try {
                        // Deleting by FarmerCode before inserting makes each record an upsert, so
                        // downloading the same farmer again never duplicates the row.
                        String ssql = "delete from Farmer where FarmerCode=?";
                        db.execSQL(ssql, new Object[]{obj.getString("FarmerGUID")});

                        // isupload is the literal 1, so downloaded farmers are not sent back by
                        // UploadFarmerJson. The server's GlebeInfo feeds the local GlebelInfo
                        // column, and zs feeds CheckNum.
                        ssql = "insert into Farmer (farmercode,farmerName,IdentityCard,Tele,GlebelInfo,regionid,isupload,CheckNum,Longitude,Latitude,NowAdress,ContractArea) values (" +
                                "?,?,?,?,?,?,1,?,?,?,?,?)";
                        db.execSQL(ssql, new Object[]{
                                obj.getString("FarmerGUID"), obj.getString("FarmerName"), obj.getString("IdentityCard"), obj.getString("Tele"),
                                obj.getString("GlebeInfo"), obj.getString("RegionID"), numericValue(obj, "zs"), obj.getString("longitude"),
                                obj.getString("latitude"), obj.getString("NowAdress"), obj .getString ("ContractArea")});
                    }catch (Exception e)
                    {
                        // A bad record, such as a missing key or a non-numeric zs, is logged and
                        // skipped, and the loop moves on to the next one.
                        Log.e(TAG, "DownloadFarmer: ",e );
                    }
                }
            }
        }catch (Exception e)
        {
            return e.getMessage ();
        }
        return "";
    }
    /**
     * Merges the farm and corporation records matching corname, regionid and linkman into
     * FMCorporation, one upsert per FarmID. Returns "" on success or on a network error, otherwise
     * the exception message.
     */
    public String DownLoadFMCorporation(String corname,String regionid,String linkman)
    {
        JSONObject  obj=new JSONObject ();
        try {
            Calendar c = Calendar.getInstance();//可以对每个时间域单独修改
            c.setTime(new Date());
            obj.put("code",(c.get(Calendar.MONTH)+1)*c.get(Calendar.DAY_OF_MONTH)+c.get(Calendar.YEAR)*c.get(Calendar.HOUR_OF_DAY)+
                    (c.get(Calendar.MONTH)+1)*c.get(Calendar.HOUR_OF_DAY)+c.get(Calendar.HOUR_OF_DAY)*c.get(Calendar.DAY_OF_MONTH));
            obj.put("regionid",regionid);
            obj.put ("corname",corname);
            obj.put ("linkman",linkman);
            String result=UploadJson(obj.toString(),"https://"+server+"/dongguan/Check/GetFMCorporations");
            if (result.equals("error"))
                return "";
            JSONArray jsonArray=new JSONArray (result);
            if (jsonArray.length()>0)
            {
                for (int i = 0; i < jsonArray.length(); i++) {
                    Log.i(TAG, "DownLoadFMCorporation: "+jsonArray.length()+"-"+i);
                    obj = jsonArray.getJSONObject(i);
                    // There is no per-record catch here, so the first bad record ends the loop
                    // through the outer catch, and records saved before it stay in the table.
                    db.execSQL ("delete from FMCorporation where FarmID=?", new Object[]{obj.getString ("FarmID")});
                    // The server's upper-case keys map onto the local columns: TELEPHONE goes to
                    // tel, zs to CheckNum, and CorType and zs pass through numericValue. IsUpload
                    // is fixed at 1.
                    db.execSQL ("insert into FMCorporation (farmid,names,RegionID,CorType,LinkMan,tel," +
                            "address,Production,Licence,BusinessCert,WorkMode,PlaceArea,DepotArea,UserID,IsUpload,CheckNum,Latitude,Longitude) values (" +
                            "?,?,?,?,?,?,?,?,?,?,?,?,?,?,1,?,?,?)", new Object[]{
                            obj.getString ("FarmID"), obj.getString ("NAMES"), obj.getString ("RegionID"),
                            numericValue(obj, "CorType"), obj.getString ("LINKMAN"), obj.getString ("TELEPHONE"),
                            obj.getString ("ADDRESS"), obj.getString ("PRODUCTION"), obj.getString ("LICENCE"),
                            obj.getString ("BUSINESSCERT"), obj.getString ("WORKMODE"), obj.getString ("PLACEAREA"),
                            obj.getString ("DEPOTAREA"), obj.getString("USERID"), numericValue(obj, "zs"), obj.getString ("latitude"),
                            obj.getString ("longitude")});
                }
            }
        }catch (Exception e)
        {
            Log.e(TAG, "DownLoadFMCorporation: "+e.getMessage ());
            return e.getMessage ();
        }
        return "";
    }
    /**
     * Merges producing regions matching prname and regionid into ProducingRegion, one upsert per
     * PRCode. It returns as DownLoadFMCorporation does, and the first bad record likewise stops
     * the loop.
     */
    public String DownloadPR(String prname,String regionid)
    {
        JSONObject  obj=new JSONObject ();
        try {
            Calendar c = Calendar.getInstance();//可以对每个时间域单独修改
            c.setTime(new Date());
            obj.put("code",(c.get(Calendar.MONTH)+1)*c.get(Calendar.DAY_OF_MONTH)+c.get(Calendar.YEAR)*c.get(Calendar.HOUR_OF_DAY)+
                    (c.get(Calendar.MONTH)+1)*c.get(Calendar.HOUR_OF_DAY)+c.get(Calendar.HOUR_OF_DAY)*c.get(Calendar.DAY_OF_MONTH));
            obj.put("regionid",regionid);
            obj.put ("prname",prname);
            String result=UploadJson(obj.toString(),"https://"+server+"/dongguan/Check/GetPRs");
            if (result.equals("error"))
                return "";
            JSONArray jsonArray=new JSONArray (result);
            if (jsonArray.length()>0)
            {
                for (int i = 0; i < jsonArray.length(); i++) {
                    obj = jsonArray.getJSONObject(i);
                    db.execSQL ("delete from ProducingRegion where PRCode=?", new Object[]{obj.getString("PRCode")});
                    // Downloaded rows get isupload and ProducingRegionType fixed at 1. Tel maps to
                    // Telephone, and Zs to CheckNum.
                    db.execSQL ("insert into ProducingRegion (PRCode,PRName,RegionID,RegionName,PRType,isupload,ProducingRegionType,ProduceType"+
                        ",LinkMan,Telephone,CheckNum,Latitude,Longitude,address)"+
                        " values (?,?,?,?,?,1,1,?,?,?,?,?,?,?)", new Object[]{
                            obj.getString("PRCode"), obj.getString ("PRName"), obj.getString("RegionID"),
                            obj.getString("RegionName"), numericValue(obj, "PRType"), obj.getString ("ProduceType"),
                            obj.getString("LinkMan"), obj.getString("Tel"), numericValue(obj, "Zs"), obj.getString ("latitude"),
                            obj.getString ("longitude"), obj.getString ("Address")});
                    
                }
            }
        }catch (Exception e)
        {
            return e.getMessage ();
        }
        return "";
    }

    /**
     * Converts a JSON field into a value SQLite can bind. A missing key or JSON null gives null,
     * and a JSON number passes through unchanged. Text is trimmed and parsed: " 12 " becomes the
     * Long 12, while "3.5" fails as a Long and becomes the Double 3.5.
     */
    private static Object numericValue(JSONObject obj, String name) throws JSONException {
        if (obj.isNull(name))
            return null;
        Object value = obj.get(name);
        if (value instanceof Number)
            return value;
        String text = value.toString().trim();
        try {
            return Long.valueOf(text);
        } catch (NumberFormatException e) {
            // Text that is not a number, such as "abc", makes Double.valueOf throw
            // NumberFormatException. That is not a JSONException, so it propagates to the caller's
            // catch.
            return Double.valueOf(text);
        }
    }

    /**
     * Builds a TLS context whose trust store holds only the certificate in the app asset
     * dggrid.cer. A connection must have this context's socket factory installed on it before it
     * uses that trust store. Returns null, after printing the stack trace, if the asset cannot be
     * read or any step fails.
     */
    public static SSLContext getSSLContext (Context inputContext){
        SSLContext context = null;
        try {
            CertificateFactory cf = CertificateFactory.getInstance("X.509");
            InputStream in = inputContext.getAssets().open("dggrid.cer");
            Certificate ca = cf.generateCertificate(in);
            KeyStore keystore = KeyStore.getInstance(KeyStore.getDefaultType());
            // load(null, null) initialises an empty keystore, and this must happen before
            // setCertificateEntry can add to it.
            keystore.load(null, null);
            keystore.setCertificateEntry("ca", ca);
            String tmfAlgorithm = TrustManagerFactory.getDefaultAlgorithm();
            TrustManagerFactory tmf = TrustManagerFactory.getInstance(tmfAlgorithm);
            tmf.init(keystore);
            context = SSLContext.getInstance("TLS");
            context.init(null, tmf.getTrustManagers(), null);
        }catch (Exception e){
            e.printStackTrace();
        }
        return context;
    }

    private static HostnameVerifier TRUSTED_VERIFIER;
    private static HostnameVerifier getTrustedVerifier() {
        if (TRUSTED_VERIFIER == null) TRUSTED_VERIFIER = new HostnameVerifier() {
            public boolean verify(String hostname, SSLSession session) {
                return HttpsURLConnection.getDefaultHostnameVerifier().verify(hostname, session);
            }
        };

        return TRUSTED_VERIFIER;
    }

    /**
     * Turns every row of the cursor into a JSONObject keyed by column name and collects them in
     * order, giving an empty array for an empty cursor.
     */
    public JSONArray CursorToJson(Cursor cursor)
    {
        JSONArray resultSet = new JSONArray();
        // Starts at the first row wherever the cursor was, and leaves it after the last row; a
        // caller that walks the rows again must rewind first.
        cursor.moveToFirst();
        while (!cursor.isAfterLast ())
        {
            int totalColumn = cursor.getColumnCount();
            JSONObject rowObject = new JSONObject();
            for (int i = 0; i < totalColumn; i++) {
                if (cursor.getColumnName(i) != null) {
                    try
                    {
                        // Every value is read as a string, so numbers are sent as text and SQL
                        // NULL becomes "" rather than JSON null.
                        if( cursor.getString(i) != null )
                        {
                            Log.d("TAG_NAME", cursor.getString(i));
                            rowObject.put(cursor.getColumnName(i), cursor.getString(i));
                        } else
                        {
                            rowObject.put(cursor.getColumnName(i), "");
                        }
                    } catch (Exception e)
                    {
                        Log.d("TAG_NAME", e.getMessage());
                    }
                }
            }
            resultSet.put(rowObject);
            cursor.moveToNext();
        }
        Log.d("TAG_NAME", resultSet.toString());

        return resultSet;
    }
    /**
     * Sends the metadata of every file link not yet uploaded, then posts each file itself, then
     * flags the links as uploaded. Returns "" when there is nothing to send or on success, "error"
     * if the metadata post fails, or an exception message.
     */
    public String UploadFileLinkJson() {
        // The computed filepath column swaps everything up to and including "Pictures/" (9
        // characters) for "SceneCheck/". For "/sdcard/Pictures/a.jpg", instr gives 9, substr
        // starts at 18 and yields "a.jpg", and the result is "SceneCheck/a.jpg"; the oversized
        // length is clamped at the end of the string.
        Cursor cursor = db.query("filelink", new String[]{"fileid", "ckid", "filepath as fpath","'SceneCheck/' || substr(filepath, instr(filepath,'Pictures/')+9,length(filepath) - instr(filepath,'Pictures/')+10) as filepath", "filetype", "isonly"},
                "isupload = 0 or isupload is null", null, null, null, null);

        if (cursor.getCount()==0)
            return "";
        JSONArray jsonArray = CursorToJson(cursor);
        JSONObject  obj=new JSONObject ();
        try {
            Calendar c = Calendar.getInstance();//可以对每个时间域单独修改
            c.setTime(new Date());
            obj.put("code",(c.get(Calendar.MONTH)+1)*c.get(Calendar.DAY_OF_MONTH)+c.get(Calendar.YEAR)*c.get(Calendar.HOUR_OF_DAY)+
                    (c.get(Calendar.MONTH)+1)*c.get(Calendar.HOUR_OF_DAY)+c.get(Calendar.HOUR_OF_DAY)*c.get(Calendar.DAY_OF_MONTH));
            obj.put("datas",jsonArray.toString ());
            String result=UploadJson(obj.toString(),"https://"+server+"/dongguan/Check/UploadFileLink");
            if (result.equals("error"))
                return result;
            // CursorToJson left the cursor after the last row, so without this rewind the file
            // loop would send nothing.
            cursor.moveToFirst();
            // The listener callbacks are empty, so per-file progress and results are not reported
            // back from this method.
            UploadData uploadData=new UploadData(context);
            uploadData.setOnUploadProcessListener(new UploadData.OnUploadProcessListener() {
                @Override
                public void onUploadDone(int responseCode, String message) {

                }

                @Override
                public void onUploadProcess(int uploadSize) {

                }

                @Override
                public void initUpload(int fileSize) {

                }
            });
            while (!cursor.isAfterLast ())
            {
                // Column 2 is fpath, the unchanged local path, so each file is read from where it
                // is stored on the device.
                File file = new File(cursor.getString (2));
                uploadData.uploadFile("https://"+server+"/dongguan/Check/UploadFile?f=SceneCheck", file);
                cursor.moveToNext ();
            }
            // This runs only after every file has been posted, and with no WHERE clause it flags
            // every filelink row.
            db.execSQL("update filelink set isupload=1");
        }catch (Exception e)
        {
            return e.getMessage ();
        }
        return "";
    }
    /**
     * Sends every Farmer row not yet uploaded as a single batch, with farmercode renamed
     * FarmerGUID to match the key the download uses. Then it flags all Farmer rows as uploaded.
     * Returns "" when there is nothing to send or on success, "error" on a failed post, or an
     * exception message.
     */
    public String UploadFarmerJson()
    {
        Cursor cursor = db.query("farmer", new String[]{"farmercode as FarmerGUID", "farmername", "IdentityCard", "Tele", "GlebelInfo", "RegionID", "FARMERTYPE", "Sex",
                "InVillage", "NowAdress", "HaveDuty", "DutyCode", "ContractBegin", "ContractEnd",
                "FARMERTYPE", "ContractArea", "FormerCrop", "SellStyle", "CropRecord", "Latitude", "Longitude"},
                "isupload = 0 or isupload is null", null, null, null, null);

        if (cursor.getCount()==0)
            return "";
        JSONArray jsonArray = CursorToJson(cursor);
        JSONObject  obj=new JSONObject ();
        try {
            Calendar c = Calendar.getInstance();//可以对每个时间域单独修改
            c.setTime(new Date());
            obj.put("code",(c.get(Calendar.MONTH)+1)*c.get(Calendar.DAY_OF_MONTH)+c.get(Calendar.YEAR)*c.get(Calendar.HOUR_OF_DAY)+
                    (c.get(Calendar.MONTH)+1)*c.get(Calendar.HOUR_OF_DAY)+c.get(Calendar.HOUR_OF_DAY)*c.get(Calendar.DAY_OF_MONTH));
            obj.put("datas",jsonArray.toString ());
            if (UploadJson(obj.toString(),"https://"+server+"/dongguan/Check/UploadFarmer").equals("error"))
                return "error";
            // Reached only when the post did not return "error"; the update has no WHERE clause
            // and covers every Farmer row.
            db.execSQL("update Farmer set isupload=1");
        }catch (Exception e)
        {
            return e.getMessage ();
        }
        return "";
    }

    /**
     * Uploads pending ProducingRegion rows the same way UploadFarmerJson does and flags every row
     * in that table afterwards.
     */
    public String UploadPRJson()
    {
        Cursor cursor = db.query("ProducingRegion", new String[]{"prcode","prname","regionid","prtype","address","linkman","telephone","area","employeenum","farmkind",
                "sellregion","produce","ProduceType","InStreet","Corporation","Place","GuanInOut","YearOutput","mode","landform","soilclass","structures","userid",
                "ProducingRegionType","Latitude","Longitude"},
                "isupload = 0 or isupload is null", null, null, null, null);

        if (cursor.getCount()==0)
            return "";
        JSONArray jsonArray = CursorToJson(cursor);
        JSONObject  obj=new JSONObject ();
        try {
            Calendar c = Calendar.getInstance();//可以对每个时间域单独修改
            c.setTime(new Date());
            obj.put("code",(c.get(Calendar.MONTH)+1)*c.get(Calendar.DAY_OF_MONTH)+c.get(Calendar.YEAR)*c.get(Calendar.HOUR_OF_DAY)+
                    (c.get(Calendar.MONTH)+1)*c.get(Calendar.HOUR_OF_DAY)+c.get(Calendar.HOUR_OF_DAY)*c.get(Calendar.DAY_OF_MONTH));
            obj.put("datas",jsonArray.toString ());
            if (UploadJson(obj.toString(),"https://"+server+"/dongguan/Check/UploadPR").equals("error"))
                return "error";
            db.execSQL("update ProducingRegion set isupload=1");
        }catch (Exception e)
        {
            return e.getMessage ();
        }
        return "";
    }

    /**
     * Uploads pending FMCorporation rows the same way and flags every row in that table
     * afterwards.
     */
    public String UploadFMCJson()
    {
        Cursor cursor=db.query("FMCorporation",new String[]{"farmid","names","regionid","address","linkman","cortype","tel","production","licence","businesscert","workmode","placearea","depotarea","Latitude","Longitude"},
                "isupload = 0 or isupload is null", null, null, null, null);
        if (cursor.getCount()==0)
            return "";
        JSONArray jsonArray=CursorToJson (cursor);
        JSONObject obj=new JSONObject ();
        try {
            Calendar c = Calendar.getInstance();//可以对每个时间域单独修改
            c.setTime(new Date());
            obj.put("code",(c.get(Calendar.MONTH)+1)*c.get(Calendar.DAY_OF_MONTH)+c.get(Calendar.YEAR)*c.get(Calendar.HOUR_OF_DAY)+
                    (c.get(Calendar.MONTH)+1)*c.get(Calendar.HOUR_OF_DAY)+c.get(Calendar.HOUR_OF_DAY)*c.get(Calendar.DAY_OF_MONTH));
            obj.put("datas",jsonArray.toString ());
            if (UploadJson(obj.toString(),"https://"+server+"/dongguan/Check/UploadFMC").equals("error"))
                return "error";
            db.execSQL("update FMCorporation set isupload=1");
        }catch (Exception e)
        {
            return e.getMessage ();
        }
        return "";
    }

    /**
     * Uploads pending scene checks together with the type of the producing region each check
     * refers to. It then flags every check row.
     */
    public String UpLoadCheckJson()
    {
        // The fourth column string holds several comma-separated expressions, and query joins the
        // array with commas, so each becomes its own result column. The left join keeps checks
        // with no matching region, and for those UNITTYPE falls back to 1.
        Cursor cursor=db.query ("[check] as ck left join ProducingRegion as pr on ck.unitcode=pr.prcode",new String[]{"ck.checkid","ck.Checkedunit",
                "ck.unitcode as prcode","ck.farmercode as FARMERGUID,ck.FarmerName,ck.getdate,case when pr.prtype is null then 1 else pr.prtype end as UNITTYPE",
                "ck.checktype","ck.checker","ck.Latitude as xpos","ck.Longitude as ypos","pr.ProducingRegionType","ck.GeneralUserCode","ck.Accompany"},
                "ck.isupload = 0 or ck.isupload is null", null, null, null, null);
        if (cursor.getCount()==0)
            return "";
        JSONArray jsonArray=CursorToJson (cursor);
        JSONObject obj=new JSONObject ();
        try {
            Calendar c = Calendar.getInstance();//可以对每个时间域单独修改
            c.setTime(new Date());
            obj.put("code",(c.get(Calendar.MONTH)+1)*c.get(Calendar.DAY_OF_MONTH)+c.get(Calendar.YEAR)*c.get(Calendar.HOUR_OF_DAY)+
                    (c.get(Calendar.MONTH)+1)*c.get(Calendar.HOUR_OF_DAY)+c.get(Calendar.HOUR_OF_DAY)*c.get(Calendar.DAY_OF_MONTH));
            obj.put("datas",jsonArray.toString ());
            String result=UploadJson(obj.toString(),"https://"+server+"/dongguan/Check/UploadSceneCheck");
            if (result.equals("error"))
                return result;
            db.execSQL("update [check] set isupload=1");
        }catch (Exception e)
        {
            return e.getMessage ();
        }
        return "";
    }

    /**
     * Uploads pending check items under UploadSceneCheckItem and flags every checkItem row once
     * the post did not return "error".
     */
    public String UpLoadCheckItemJson()
    {
        Cursor cursor=db.query ("checkitem",new String[]{"checkitemid","checkid","samplename","checkcontent","checkrecord","samplebasenum","checkway","createcode","weight","price","memo","fee"},
                "isupload = 0 or isupload is null", null, null, null, null);
        if (cursor.getCount()==0)
            return "";
        JSONArray jsonArray=CursorToJson (cursor);
        JSONObject obj=new JSONObject ();
        try {
            Calendar c = Calendar.getInstance();//可以对每个时间域单独修改
            c.setTime(new Date());
            obj.put("code",(c.get(Calendar.MONTH)+1)*c.get(Calendar.DAY_OF_MONTH)+c.get(Calendar.YEAR)*c.get(Calendar.HOUR_OF_DAY)+
                    (c.get(Calendar.MONTH)+1)*c.get(Calendar.HOUR_OF_DAY)+c.get(Calendar.HOUR_OF_DAY)*c.get(Calendar.DAY_OF_MONTH));
            obj.put("datas",jsonArray.toString ());
            String result=UploadJson(obj.toString(),"https://"+server+"/dongguan/Check/UploadSceneCheckItem");
            if (result.equals("error"))
                return result;
            
            db.execSQL("update [checkItem] set isupload=1");
        }catch (Exception e)
        {
            return e.getMessage ();
        }
        return "";
    }
    /**
     * Asks the server to delete the link for path and returns the raw reply, or "error" if the
     * request could not be built or sent. The local filelink table is not changed.
     */
    public String DelFileLink (String path)
    {
        JSONObject obj=new JSONObject ();
        String result="error";
        try{
            Calendar c = Calendar.getInstance();//可以对每个时间域单独修改
            c.setTime(new Date());
            obj.put("code",(c.get(Calendar.MONTH)+1)*c.get(Calendar.DAY_OF_MONTH)+c.get(Calendar.YEAR)*c.get(Calendar.HOUR_OF_DAY)+
                    (c.get(Calendar.MONTH)+1)*c.get(Calendar.HOUR_OF_DAY)+c.get(Calendar.HOUR_OF_DAY)*c.get(Calendar.DAY_OF_MONTH));
            obj.put("path",path);
            result=UploadJson(obj.toString(),"https://"+server+"/dongguan/Check/DelFileLink");
            return result;
        }catch (Exception e)
        {
            return result;
        }
    }
    /**
     * Fetches one corporation by farmid. It returns an empty FMCorporation when the request fails
     * and a filled one on success. It returns null if a field is missing or CorType is not an
     * integer.
     */
    public FMCorporation GetFMCByCode(String farmid)
    {
        JSONObject obj=new JSONObject ();
        FMCorporation fmc=new FMCorporation ();
        try{
            Calendar c = Calendar.getInstance();//可以对每个时间域单独修改
            c.setTime(new Date());
            obj.put("code",(c.get(Calendar.MONTH)+1)*c.get(Calendar.DAY_OF_MONTH)+c.get(Calendar.YEAR)*c.get(Calendar.HOUR_OF_DAY)+
                    (c.get(Calendar.MONTH)+1)*c.get(Calendar.HOUR_OF_DAY)+c.get(Calendar.HOUR_OF_DAY)*c.get(Calendar.DAY_OF_MONTH));
            obj.put("farmid",farmid);
            String result=UploadJson(obj.toString(),"https://"+server+"/dongguan/Check/GetFMCByCode");
            if (result.equals("error"))
                return fmc;
            obj=new JSONObject (result);
            fmc.FarmID=farmid;
            fmc.names=obj.getString("NAMES");
            fmc.workmodel=obj.getString("WORKMODE");
            fmc.corType=obj.getInt("CorType");
            fmc.address =obj.getString("ADDRESS");
            fmc.businesscert =obj.getString("BUSINESSCERT");
            fmc.linkman =obj.getString("LINKMAN");
            fmc.license=obj.getString("LICENCE");
            fmc.telephone =obj.getString("TELEPHONE");
            fmc.userid=obj.getString("USERID");
            fmc.produce=obj.getString("PRODUCTION");
            fmc.picpath=obj.getString ("picpath");
            // An empty certs string is skipped, because split would give one empty name. Otherwise
            // "a.jpg,b.jpg" becomes two URLs under /dongguan/uploadfile/ on the same server.
            if (obj.getString ("certs").length()>0)
            {
                String[] certs=obj.getString("certs").split(",");
                for (int i=0;i<certs.length;i++)
                    fmc.certs.add("https://" + server + "/dongguan/uploadfile/"+certs[i]);
            }

            return fmc;
        }catch (Exception e)
        {
            return null;
        }
    }
    /**
     * Fetches one producing region by code. It follows the same return rule as GetFMCByCode: an
     * empty bean on a network error, null if any field is missing or a value has the wrong type.
     */
    public ProductRegion GetPRByCode(String PRCode)
    {
        JSONObject obj=new JSONObject ();
        ProductRegion pr=new ProductRegion ();
        try{
            Calendar c = Calendar.getInstance();//可以对每个时间域单独修改
            c.setTime(new Date());
            obj.put("code",(c.get(Calendar.MONTH)+1)*c.get(Calendar.DAY_OF_MONTH)+c.get(Calendar.YEAR)*c.get(Calendar.HOUR_OF_DAY)+
                    (c.get(Calendar.MONTH)+1)*c.get(Calendar.HOUR_OF_DAY)+c.get(Calendar.HOUR_OF_DAY)*c.get(Calendar.DAY_OF_MONTH));
            obj.put("prcode",PRCode);
            String result=UploadJson(obj.toString(),"https://"+server+"/dongguan/Check/GetPRByCode");
            if (result.equals("error"))
                return pr;
            obj=new JSONObject (result);
            pr.PRCode=PRCode;
            pr.PRName =obj.getString("PRName");
            pr.RegionID =obj.getString("RegionID");
            pr.RegionName=obj.getString("RegionName");
            pr.PRType=obj.getInt("PRType");
            pr.Address =obj.getString("Address");
            pr.LinkMan =obj.getString("LinkMan");
            pr.InStree=obj.getString("InStreet");
            pr.Corporation =obj.getString("Corporation");
            pr.Tele =obj.getString("Tel");
            pr.Area =obj.getString("Area");
            pr.EmployeeNum=obj.getString("EmployeeNum");
            pr.Place=obj.getString("Place");
            pr.FarmKind =obj.getString("FarmKind");
            pr.SellRegion=obj.getString("SellRegion");
            pr.Produce=obj.getString("Produce");
            pr.ProduceType =obj.getString("ProduceType");
            pr.GuanInOut=obj.getInt("GuanInOut");
            pr.YearOutput=obj.getString("Output");
            pr.Mode=obj.getString("Mode");
            pr.Landform=obj.getString("Landform");
            pr.SoilClass=obj.getString("SoilClass");
            pr.Structures=obj.getString("Structures");
            pr.userid=obj.getString("UserID");
            // For a JSON null, org.json's getString returns the text "null". This check leaves
            // Longitude at its default instead of letting getDouble throw; Latitude below works
            // the same way.
            if (!obj.getString ("longitude").equals("null"))
            pr.Longitude=obj.getDouble("longitude");
            if (!obj.getString("latitude").equals("null"))
            pr.Latitude=obj.getDouble ("latitude");
            // Unlike the coordinates, producingregiontype has no null check, so a null value here
            // makes the whole lookup return null.
            pr.ProducingRegionType=obj.getInt("producingregiontype");
            pr.picpath=obj.getString ("picpath");
            if (obj.getString ("certs").length()>0)
            {
                String[] certs=obj.getString("certs").split(",");
                for (int i=0;i<certs.length;i++)
                   pr.certs.add("https://" + server + "/dongguan/uploadfile/"+certs[i]);
            }

            return pr;
        }catch (Exception e)
        {
            return null;
        }
    }
    /**
     * Fetches one farmer by code. It follows the same return rule: an empty Farmer on a network
     * error, null on any missing field or unparsable value.
     */
    public Farmer GetFarmerByCode(String farmercode)
    {
        JSONObject obj=new JSONObject ();
        Farmer f=new Farmer ();
        try {
            Calendar c = Calendar.getInstance();//可以对每个时间域单独修改
            c.setTime(new Date());
            obj.put("code",(c.get(Calendar.MONTH)+1)*c.get(Calendar.DAY_OF_MONTH)+c.get(Calendar.YEAR)*c.get(Calendar.HOUR_OF_DAY)+
                    (c.get(Calendar.MONTH)+1)*c.get(Calendar.HOUR_OF_DAY)+c.get(Calendar.HOUR_OF_DAY)*c.get(Calendar.DAY_OF_MONTH));
            obj.put("farmercode",farmercode);
            String result=UploadJson(obj.toString(),"https://"+server+"/dongguan/Check/GetFarmerByCode");
            if (result.equals("error"))
                return f;
            obj=new JSONObject (result);
            f.FarmerCode=farmercode;
            f.FarmerName=obj.getString ("FarmerName");
            f.IdentityCard=obj.getString ("IdentityCard");
            f.Tele=obj.getString ("Tele");
            f.GlebelInfo=obj.getString ("GlebeInfo");
            f.Sex=obj.getString ("Sex");
            f.RegionID=obj.getString ("RegionID");
            f.InVillage=obj.getString ("InVillage");
            f.NowAdress=obj.getString ("NowAdress");
            f.HaveDuty=obj.getInt ("HaveDuty");
            f.DutyCode=obj.getString ("DutyCode");
            // Both contract dates must be yyyy-MM-dd. A JSON null arrives as "null", which fails
            // to parse, so the method returns null.
            f.ContractBegin=sdf.parse (obj.getString ("ContractBegin"));
            f.ContractEnd=sdf.parse (obj.getString ("ContractEnd"));
            f.ContractArea=obj.getString ("ContractArea");
            f.FormerCrop=obj.getString ("FormerCrop");
            f.FarmerType=obj.getInt ("FarmerType");
            f.SellStyle=obj.getString ("SellStyle");
            f.CropRecord=obj.getString ("CropRecord");
            // CheckNum and the coordinates are set only when present, otherwise they keep the
            // bean's default values.
            if (!obj.getString ("CheckNum").equals("null"))
                f.CheckNum=obj.getInt ("CheckNum");
            f.picpath=obj.getString ("picpath");
            if (!obj.getString ("latitude").equals("null"))
            f.Latitude=obj.getDouble ("latitude");
            if (!obj.getString ("longitude").equals("null"))
            f.Longitude=obj.getDouble ("longitude");
            return f;
        }catch (Exception e)
        {
            return null;
        }
    }
 }
