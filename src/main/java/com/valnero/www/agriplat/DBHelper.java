/*
 * Creates, upgrades and queries the app's local SQLite database through SQLiteOpenHelper. onCreate
 * builds every table and the unitinfo view on a new install. onUpgrade runs the same fixed steps
 * on any older install, whatever its version: it adds CheckItem columns, resets the server address
 * and rebuilds the Check table. The two query methods open the database on demand with
 * getWritableDatabase and close their cursors but not the database. They share only the tables,
 * and neither needs the other to be called first.
 */
package com.valnero.www.agriplat;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.text.TextUtils;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Opens AgriPlat.db at version 10. onCreate creates the current schema on a new install; onUpgrade
 * brings older installs up to it.
 */
public class DBHelper extends SQLiteOpenHelper {

    private static final String DATABASE_NAME="AgriPlat.db";
    /**
     * SQLiteOpenHelper compares this with the version stored in the file. Raising it makes
     * existing installs run onUpgrade on their next open, while new installs run only onCreate.
     */
    private static final int DATABASE_VERSION = 10;

    public DBHelper(Context context) {
        // No database is opened here; the file is created or upgraded on the first
        // getWritableDatabase call.
        super(context, DATABASE_NAME,null, DATABASE_VERSION);
    }

    /**
     * Runs once for a new file, after which the helper records version 10. The Check definition
     * here must stay identical to the one rebuilt in onUpgrade, or new and upgraded installs end
     * up with different tables.
     */
    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE SetInfo ([InfoID] INTEGER PRIMARY KEY AUTOINCREMENT, [ServerURL] CHAR(100), [UserID] CHAR(45), [UserPW] CHAR(45), [RegionID] CHAR(45), [UserName] CHAR(45), [depid] CHAR(45), [usercode] CHAR(45), [depcode] CHAR(45))");
        db.execSQL("CREATE TABLE regions ([regionid] CHAR(45) PRIMARY KEY, [names] CHAR(100), [sort] INTEGER, [path] CHAR(500))");
        db.execSQL("CREATE TABLE RegulatoryMan ([UserID] CHAR(45), [Names] CHAR(45), [DepCode] CHAR(45))");
        db.execSQL("CREATE TABLE Farmer ([FarmerCode] CHAR(45) PRIMARY KEY, [FarmerName] CHAR(45), [IdentityCard] CHAR(45), [Tele] CHAR(45), [GlebelInfo] CHAR(100), [Sex] CHAR(10), [RegionID] CHAR(45), [InVillage] CHAR(100), [NowAdress] CHAR(200), [HaveDuty] INTEGER, [DutyCode] CHAR(45), [ContractBegin] DATETIME, [ContractEnd] DATETIME, [ContractArea] CHAR(45), [FormerCrop] CHAR(100), [FarmerType] INTEGER, [SellStyle] CHAR(100), [CropRecord] CHAR(500), [IsUpload] INTEGER DEFAULT 0, [CheckNum] INTEGER DEFAULT 0, [Latitude] CHAR(20), [Longitude] CHAR(20))");
        db.execSQL("CREATE TABLE ProducingRegion ([PRCode] CHAR(45) PRIMARY KEY, [PRName] CHAR(100), [RegionID] CHAR(45), [RegionName] CHAR(100), [PRType] INTEGER, [Address] CHAR(200), [LinkMan] CHAR(45), [Telephone] CHAR(45), [Area] CHAR(45), [EmployeeNum] CHAR(45), [FarmKind] CHAR(100), [SellRegion] CHAR(100), [Produce] CHAR(100), [ProduceType] CHAR(45), [InStreet] CHAR(100), [Corporation] CHAR(100), [Place] CHAR(100), [GuanInOut] INTEGER, [YearOutput] CHAR(45), [Mode] CHAR(100), [Landform] CHAR(100), [SoilClass] CHAR(100), [Structures] CHAR(100), [UserID] CHAR(45), [ProducingRegionType] INTEGER, [IsUpload] INTEGER DEFAULT 0, [CheckNum] INTEGER DEFAULT 0, [Latitude] CHAR(20), [Longitude] CHAR(20))");
        db.execSQL("CREATE TABLE FMCorporation ([FarmID] CHAR(45) PRIMARY KEY, [Names] CHAR(100), [RegionID] CHAR(45), [CorType] INTEGER, [LinkMan] CHAR(45), [Tel] CHAR(45), [Address] CHAR(200), [Production] CHAR(200), [Licence] CHAR(100), [BusinessCert] CHAR(100), [WorkMode] CHAR(100), [PlaceArea] CHAR(45), [DepotArea] CHAR(45), [UserID] CHAR(45), [IsUpload] INTEGER DEFAULT 0, [CheckNum] INTEGER DEFAULT 0, [Latitude] CHAR(20), [Longitude] CHAR(20))");
        // Check is bracketed because CHECK is an SQL keyword. The named primary-key constraint on
        // CheckID is repeated word for word in onUpgrade's rebuild.
        db.execSQL("CREATE TABLE [Check] (  [CheckID] CHAR(45) NOT NULL,  [UnitCode] CHAR(45),  [CheckedUnit] CHAR(100),  [FarmerCode] VARCHAR(45),  [FarmerName] CHAR(20),  [GetDate] DATETIME,  [IsUpload] INTEGER DEFAULT 0,  [CheckType] INTEGER,  [Checker] CHAR(500),  [NYPCItem] CHAR(100),  [Latitude] CHAR(20),  [Longitude] CHAR(20),  [GeneralUserCode] CHAR(100),  [RegionName] CHAR(20),  [ConvertCoord] INTEGER DEFAULT 0,  [Accompany] CHAR(20),  CONSTRAINT [sqlite_autoindex_Check_1] PRIMARY KEY ([CheckID] ASC))");
        // memo and Fee are also added to older installs by the first two onUpgrade steps.
        db.execSQL("CREATE TABLE CheckItem ([CheckItemID] CHAR(45) PRIMARY KEY, [CheckID] CHAR(45), [SampleName] CHAR(100), [CheckContent] CHAR(100), [CheckRecord] CHAR(500), [SampleBaseNum] CHAR(45), [CheckWay] INTEGER, [CreateCode] CHAR(45), [IsUpload] INTEGER DEFAULT 0, [Weight] CHAR(45), [Price] CHAR(45), [memo] char(500), [Fee] float DEFAULT 0)");
        db.execSQL("CREATE TABLE FileLink ([FileID] CHAR(45) PRIMARY KEY, [CKID] CHAR(45), [FilePath] CHAR(500), [IsUpload] INTEGER DEFAULT 0, [FileType] INTEGER, [IsOnly] INTEGER)");
        // The units that the check screen searches: producing regions and farm-input dealers
        db.execSQL("CREATE VIEW unitinfo AS SELECT PRCode AS _id, RegionName, PRName, RegionID FROM ProducingRegion"
                + " UNION ALL SELECT f.FarmID, r.names, f.Names, f.RegionID FROM FMCorporation AS f LEFT JOIN regions AS r ON f.RegionID = r.regionid");
    }

    /**
     * Each step has its own try block, so a step that fails, such as adding a column that already
     * exists, is skipped and the next one still runs. No step checks oldVersion, so every upgrade
     * runs all of them.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        try {
            db.execSQL("alter table checkitem add [memo] char(500)");
        }catch (Exception ex){}
        try {
            db.execSQL("alter table checkitem add [Fee] float DEFAULT 0");
        }catch (Exception ex){}
        try {
            // Overwrites ServerURL on every SetInfo row, whichever user it belongs to.
            db.execSQL("update SetInfo set ServerURL='agriplat-server.example'");
        }catch (Exception ex){}
        // Rebuild the Check table with the current schema, keeping its rows
        try {
            // Renaming first keeps the old rows while [Check] is recreated. SQLite table names
            // ignore case, so [check] and [Check] name the same table. The copy names the old
            // table's own columns, so an older [check] with fewer columns keeps its rows too.
            db.execSQL("alter table [check] rename to check_temp");
            // Same definition as in onCreate.
            String createsql = "CREATE TABLE [Check] (  [CheckID] CHAR(45) NOT NULL,  [UnitCode] CHAR(45),  [CheckedUnit] CHAR(100),  [FarmerCode] VARCHAR(45),  [FarmerName] CHAR(20),  [GetDate] DATETIME,  [IsUpload] INTEGER DEFAULT 0,  [CheckType] INTEGER,  [Checker] CHAR(500),  [NYPCItem] CHAR(100),  [Latitude] CHAR(20),  [Longitude] CHAR(20),  [GeneralUserCode] CHAR(100),  [RegionName] CHAR(20),  [ConvertCoord] INTEGER DEFAULT 0,  [Accompany] CHAR(20),  CONSTRAINT [sqlite_autoindex_Check_1] PRIMARY KEY ([CheckID] ASC))";
            db.execSQL(createsql);
            // limit 0 returns no rows but still carries the old table's column names. For an old
            // table with CheckID, UnitCode and GetDate, columns becomes
            // [CheckID],[UnitCode],[GetDate], which is used on both sides of the copy. Each old
            // column must also exist in the new table for the insert to succeed.
            Cursor old = db.rawQuery("select * from check_temp limit 0", null);
            String columns = "[" + TextUtils.join("],[", old.getColumnNames()) + "]";
            old.close();
            db.execSQL("insert into [check] (" + columns + ") select " + columns + " from check_temp");
            // Reached only after the copy succeeds; an exception in any earlier step of this block
            // skips it.
            db.execSQL("drop table check_temp");
        }catch (Exception ex){}
    }

    // Highest two-digit suffix of today's create codes for the given check content, or 0
    public Integer getLastCreateCode(String checkprj){
        // Starts at 0 so that a query that throws also yields 0.
        Integer rtn = 0;
        try {
            SimpleDateFormat sdf=new SimpleDateFormat("yyyy-MM-dd");
            // The range covers today in local time. It matches only if GetDate is stored as
            // yyyy-MM-dd HH:mm:ss text, because SQLite compares these values as strings.
            String bdate = sdf.format(new Date()) + " 00:00:00";
            String edate = sdf.format(new Date()) + " 23:59:59";
            SQLiteDatabase db = getWritableDatabase();
            // substr from length-1 for 2 characters takes the last two characters of CreateCode.
            // For CK0512, which has length 6, substr(...,5,2) gives 12, and the cast makes it the
            // number 12. MAX keeps the highest value over today's items whose CheckContent matches
            // checkprj with LIKE, so % or _ in checkprj act as wildcards. ifnull turns no match
            // into 0. The filter on f.getdate drops items with no matching check, even though the
            // join is a left join.
            Cursor result = db.query("checkitem as i left join [check] as f on i.checkid=f.checkid",new String[]{"ifnull(MAX(cast(substr(i.[CreateCode],length(i.[CreateCode])-1,2) as int)),0) as code"}, "f.getdate >=? and f.getdate < ? and i.CheckContent like ?", new String[]{bdate,edate,checkprj},null, null,null);
            // An aggregate with no GROUP BY always returns exactly one row, so moveToFirst
            // succeeds even when nothing matched.
            result.moveToFirst();
            rtn = result.getInt(0);
            result.close();
        }catch (Exception e){
        }
        return rtn;
    }

    /**
     * Reads the SetInfo row whose UserID column equals usercode. If several rows match, only the
     * first is read. If none match, the getString calls throw because the cursor has no current
     * row, and the exception reaches the caller.
     */
    public SetInfo getSetInfo(String usercode){
        SQLiteDatabase db = getWritableDatabase();
        Cursor result = db.query("SetInfo",new String[]{"ServerURL","UserID","UserPW","RegionID","UserName","depid","usercode","depcode"},"UserID=?",new String[]{usercode},null,null,null,null);
        result.moveToFirst();
        // The getString indexes follow the order of the column array in the query, so the two must
        // change together.
        SetInfo setInfo = new SetInfo();
        setInfo.ServerURL = result.getString(0);
        setInfo.UserID = result.getString(1);
        setInfo.UserPW = result.getString(2);
        setInfo.RegionID = result.getString(3);
        setInfo.UserName = result.getString(4);
        setInfo.depid = result.getString(5);
        setInfo.usercode = result.getString(6);
        setInfo.depcode = result.getString(7);
        result.close();

        return setInfo;
    }

}
