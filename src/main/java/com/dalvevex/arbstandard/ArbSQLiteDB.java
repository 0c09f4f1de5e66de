package com.dalvevex.arbstandard;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Environment;
import android.widget.Toast;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

/**
&#160;اسم المكتبه:ArbSQLiteDB<br>
التعريف: لقراءة و استخراج البيانات من قاعدة البيانات<br>
*/
public class ArbSQLiteDB {
    /**
     * <br>&#160;طبيعة البيانات: نصي
     * <br>مبدئيا: "00000000-0000-0000-0000-000000000000"
     */
    public static String GuidNull = "00000000-0000-0000-0000-000000000000";
    private String DataBase = "";
    private Context activity;
    /**
     * <br>&#160;طبيعة البيانات: قاعدة البيانات
     * <br>مبدئيا: فارغ
     */
    public SQLiteDatabase con = null;

    public ArbSQLiteDB(Context p_activity, String p_DataBase) {
        activity = p_activity;
        DataBase = p_DataBase;

    }

    /**
     * <br>اسم المكتبه:Open
     * <br>التعريف: لفتح لقاعدة البيانات
     */
    public boolean Open() {
        try {
            con = activity.openOrCreateDatabase(DataBase, SQLiteDatabase.CREATE_IF_NECESSARY, null);
            return true;
        } catch (Exception e) {
            ArbSetting.AddMessage("Error ArbStandard 001: " + e.getMessage());
            return false;
        }
    }

    /**
     * <br>اسم المكتبه:Close
     * <br>التعريف: لإغلاق قاعدة البيانات
     */
    public boolean Close() {
        try {
            con.close();
            return true;
        } catch (Exception e) {
            ArbSetting.AddMessage("Error ArbStandard 002: " + e.getMessage());
            return false;
        }
    }

    /**
     * <br>اسم المكتبه:GetCount
     * <br>التعريف:لإستخراج عدد من سجل المعطاه من جدول
     * <br>المدخلات:
     * <br>&#160;الإسم :l_Join  ... طبيعة البيانات: النص ...وتعريف البيانات: إسم الجدول
     * <br>&#160;&#160;&#160;أمثلة:
     * <br>&#160;&#160;&#160;-"personal"
     * <br>&#160;&#160;&#160;الإسم :l_Where  ... طبيعة البيانات: النص ...وتعريف البيانات: شرط الجدول
     * <br>المخرجات:
     * <br>&#160;الإسم :GetCount  ... طبيعة البيانات: عدد الأعداد الصحيحة ...وتعريف البيانات: عدد السجلات
     * <br>&#160;&#160;&#160;أمثلة:
     * <br>&#160;&#160;&#160;-2
     * <br>الاستعمال:<li>db.GetCount("personal","")
     */
    public int GetCount(String l_Join, String l_Where) {
        int GetCount = 0;
        try {
            // The table name and condition are joined into the SQL text unescaped, so callers must
            // quote any literal values themselves.
            String sqlWhere = " select Count(*) as Num from " + l_Join;

            // l_Where must not be null: equals() on null throws, and the catch below turns that
            // into a logged error and a result of 0.
            if (!l_Where.equals(""))
                sqlWhere = sqlWhere + " where " + l_Where;

            Cursor x = con.rawQuery(sqlWhere, null);
            x.moveToFirst();
            // With no row, GetCount stays 0. Any query or parse failure also returns 0, so 0 does
            // not prove the table is empty.
            if (!x.isAfterLast()) {
                // Count(*) comes back as text and is parsed here; if it can't be parsed, the
                // exception is logged and 0 is returned.
                GetCount = Integer.parseInt(x.getString(x.getColumnIndex("Num")));
            }
            x.close();
        } catch (Exception e) {
            ArbSetting.AddMessage("Error ArbStandard 003: " + e.getMessage());
        }
        return GetCount;
    }

    /**
     * <br>اسم المكتبه:GetValueSQL
     * <br>التعريف:لإستخراج قيمة نصي
     * <br>المدخلات:
     * <br>&#160;الإسم :p_SQL  ... طبيعة البيانات: النص ...وتعريف البيانات: الإستعلام
     * <br>&#160;&#160;&#160;أمثلة:
     * <br>&#160;&#160;&#160;-" select address from personal where code ='01'"
     * <br>&#160;الإسم :p_Name  ... طبيعة البيانات: النص ...وتعريف البيانات: إسم الحقل
     * <br>&#160;&#160;&#160;أمثلة:
     * <br>&#160;&#160;&#160;-"address"
     * <br>&#160;الإسم :p_Def  ... طبيعة البيانات: النص ...وتعريف البيانات: القيمة الإفتراضية في حالة عدم إرجاع قيمة
     * <br>المخرجات:
     * <br>&#160;الإسم :GetValue  ... طبيعة البيانات: النص ...وتعريف البيانات: قيمة البيانات
     * <br>الاستعمال:<li>db.GetValueSQL(" select address from personal where code ='01'","address","")
     */
    public String GetValueSQL(String p_SQL, String p_Name, String p_Def) {
        // p_Def is returned when the query returns no rows or throws. Each failure is added to
        // ArbSetting.Message rather than thrown.
        String GetValue = p_Def;
        try {

            Cursor x = con.rawQuery(p_SQL, null);
            x.moveToFirst();
            if (!x.isAfterLast()) {
                // Only the first row is read. A SQL NULL in that column comes back as null, not
                // p_Def, because the default only applies when no row is returned.
                GetValue = x.getString(x.getColumnIndex(p_Name));
            }
            x.close();
        } catch (Exception e) {
            ArbSetting.AddMessage("Error ArbStandard 011: " + e.getMessage());
        }
        return GetValue;
    }

    public int GetIntSQL(String p_SQL, String p_Name, int p_Def) {
        int GetIntSQL = p_Def;
        try {

            Cursor x = con.rawQuery(p_SQL, null);
            x.moveToFirst();
            if (!x.isAfterLast()) {
                // getInt on a NULL or non-numeric column yields 0 rather than p_Def, because a row
                // exists.
                GetIntSQL = x.getInt(x.getColumnIndex(p_Name));
            }
            x.close();
        } catch (Exception e) {
            ArbSetting.AddMessage("Error ArbStandard 016: " + e.getMessage());
        }
        return GetIntSQL;
    }

    public float GetFloatSQL(String p_SQL, String p_Name, float p_Def) {
        float GetValue = p_Def;
        try {

            Cursor x = con.rawQuery(p_SQL, null);
            x.moveToFirst();
            if (!x.isAfterLast()) {
                // As with GetIntSQL, a NULL column reads as 0.0 once a row exists; p_Def covers
                // only the no-row and error cases.
                GetValue = x.getFloat(x.getColumnIndex(p_Name));
            }
            x.close();
        } catch (Exception e) {
            ArbSetting.AddMessage("Error ArbStandard 004: " + e.getMessage());
        }
        return GetValue;
    }

    /**
     * <br>اسم المكتبه:GetValue
     * <br>التعريف:لإستخراج قيمة حروف
     * <br>المدخلات:
     * <br>&#160;الإسم :l_Join  ... طبيعة البيانات: النص ...وتعريف البيانات: إسم الجدول
     * <br>&#160;&#160;&#160;أمثلة:
     * <br>&#160;&#160;&#160;-"personal"
     * <br>&#160;&#160;&#160;الإسم :l_GetValue  ... طبيعة البيانات: النص ...وتعريف البيانات: إسم الحقل
     * <br>&#160;&#160;&#160;أمثلة:
     * <br>&#160;&#160;&#160;-"address"
     * <br>الإسم :l_Where  ... طبيعة البيانات: النص ...وتعريف البيانات: شرط الجدول
     * <br>&#160;الإسم :l_Def  ... طبيعة البيانات: النص ...وتعريف البيانات: القيمة الإفتراضية في حالة عدم إرجاع قيمة
     * <br>&#160;&#160;&#160;أمثلة:
     * <br>&#160;&#160;&#160;-test
     * <br>المخرجات:
     * <br>&#160;الإسم :GetValue  ... طبيعة البيانات: حروف ...وتعريف البيانات: قيمة البيانات
     * <br>&#160;&#160;&#160;أمثلة:
     * <br>&#160;&#160;&#160;-sample
     * <br>الاستعمال:<li>l_db.GetValue("personal","address","","test")
     */

    public String GetValue(String l_Join, String l_GetValue, String l_Where, String l_Def) {

        String GetValue = l_Def;
        try {
            // The column name is wrapped in square brackets so names that clash with keywords
            // still work. GetValueSQL then looks the column up by that same bare name.
            String sqlWhere = " select [" + l_GetValue + "] from " + l_Join;
            if (!l_Where.equals(""))
                sqlWhere = sqlWhere + " where " + l_Where;
            // GetValueSQL already catches its own errors, so this catch only sees failures while
            // building the string, such as a null l_Where.
            GetValue = GetValueSQL(sqlWhere, l_GetValue, l_Def);
        } catch (Exception e) {
            ArbSetting.AddMessage("Error ArbStandard 005: " + e.getMessage());
        }
        return GetValue;
    }


    public String GetValueStr(String l_Join, String l_GetValue, String l_Where, String l_Def) {

        return GetValue(l_Join, l_GetValue, l_Where, l_Def);
    }


    public String GetValueGuid(String l_Join, String l_GetValue, String l_Where) {

        // GuidNull is the default, so a caller can test for a missing row by comparing against it.
        return GetValue(l_Join, l_GetValue, l_Where, GuidNull);
    }

    /**
     * <br>اسم المكتبه:GetValueInt
     * <br>التعريف:لإستخراج قيمة عدد صحيح
     * <br>المدخلات:
     * <br>&#160;الإسم :l_Join  ... طبيعة البيانات: النص ...وتعريف البيانات: إسم الجدول
     * <br>&#160;&#160;&#160;أمثلة:
     * <br>&#160;&#160;&#160;-"personal"
     * <br>&#160;&#160;&#160;الإسم :l_GetValue  ... طبيعة البيانات: النص ...وتعريف البيانات: إسم الحقل
     * <br>&#160;&#160;&#160;أمثلة:
     * <br>&#160;&#160;&#160;-"age"
     * <br>الإسم :l_Where  ... طبيعة البيانات: النص ...وتعريف البيانات: شرط الجدول
     * <br>&#160;الإسم :l_Def  ... طبيعة البيانات: عدد الأعداد الصحيحة ...وتعريف البيانات: القيمة الإفتراضية في حالة عدم إرجاع قيمة
     * <br>&#160;&#160;&#160;أمثلة:
     * <br>&#160;&#160;&#160;-1
     * <br>المخرجات:
     * <br>&#160;الإسم :GetValueInt  ... طبيعة البيانات: عدد الأعداد الصحيحة ...وتعريف البيانات: قيمة البيانات
     * <br>&#160;&#160;&#160;أمثلة:
     * <br>&#160;&#160;&#160;-10
     * <br>الاستعمال:<li>l_db.GetValueInt("personal","age","",1)
     */
    public int GetValueInt(String l_Join, String l_GetValue, String l_Where, int l_Def) {

        int GetValueInt = l_Def;
        // The default is the empty string, not l_Def, so "no row" can be told apart and l_Def
        // kept. A NULL column returns null and, like no row, leaves l_Def.
        String tmp = GetValue(l_Join, l_GetValue, l_Where, "");
        if (tmp != null && !tmp.equals(""))
            try {
                // Text such as "10.5" fails to parse; the error is logged and l_Def is returned.
                GetValueInt = Integer.parseInt(tmp);
            } catch (Exception e) {
                ArbSetting.AddMessage("Error ArbStandard 006: " + e.getMessage());
            }
        return GetValueInt;
    }

    public float GetValueFloat(String l_Join, String l_GetValue, String l_Where, float l_Def) {

        float GetValue = l_Def;
        String tmp = GetValue(l_Join, l_GetValue, l_Where, "");
        if (tmp != null && !tmp.equals(""))
            try {
                GetValue = Float.parseFloat(tmp);
            } catch (Exception e) {
                ArbSetting.AddMessage("Error ArbStandard 007: " + e.getMessage());
            }
        return GetValue;
    }


    public int GetValueMax(String p_Table, String p_Filed, String p_Where) {
        // On an empty table MAX gives NULL; StrToInt then receives null instead of "0", because a
        // row still comes back.
        String sqlWhere = " select Max([" + p_Filed + "]) as Num from " + p_Table;
        if (!p_Where.equals(""))
            sqlWhere = sqlWhere + " where " + p_Where;
        return ArbConvert.StrToInt(GetValueSQL(sqlWhere, "Num", "0"));

    }
    /**
     * <br>اسم المكتبه:GetValueBool
     * <br>التعريف:لإستخراج قيمة منطقي
     * <br>المدخلات:
     * <br>&#160;الإسم :l_Join  ... طبيعة البيانات: النص ...وتعريف البيانات: إسم الجدول
     * <br>&#160;&#160;&#160;أمثلة:
     * <br>&#160;&#160;&#160;-"personal"
     * <br>&#160;&#160;&#160;الإسم :l_GetValue  ... طبيعة البيانات: النص ...وتعريف البيانات: إسم الحقل
     * <br>&#160;&#160;&#160;أمثلة:
     * <br>&#160;&#160;&#160;-"exists"
     * <br>الإسم :l_Where  ... طبيعة البيانات: النص ...وتعريف البيانات: شرط الجدول
     * <br>&#160;الإسم :l_Def  ... طبيعة البيانات: منطقي ...وتعريف البيانات:القيمة الإفتراضية في حالة عدم إرجاع قيمة
     * <br>&#160;&#160;&#160;أمثلة:
     * <br>&#160;&#160;&#160;-true
     * <br>المخرجات:
     * <br>&#160;الإسم :GetValueBool  ... طبيعة البيانات: منطقي ...وتعريف البيانات: قيمة البيانات
     * <br>&#160;&#160;&#160;أمثلة:
     * <br>&#160;&#160;&#160;-false
     * <br>الاستعمال:<li>l_db.GetValueBool("personal","exists","",true)
     */
    public Boolean GetValueBool(String l_Join, String l_GetValue, String l_Where, Boolean l_Def) {

        Boolean GetValueBool = l_Def;
        String tmp = GetValue(l_Join, l_GetValue, l_Where, "");
        if (tmp != null && !tmp.equals(""))
            try {
                // parseBoolean never throws: any text other than a case-insensitive "true" gives
                // false, not l_Def.
                GetValueBool = Boolean.parseBoolean(tmp);
            } catch (Exception e) {
                ArbSetting.AddMessage("Error ArbStandard 008: " + e.getMessage());
            }
        return GetValueBool;
    }

    /**
     * <br>اسم المكتبه:Execute
     * <br>التعريف: لتنفيذ أمر SQL
     * <br>المدخلات:
     * <br>&#160;الإسم :l_SQL  ... طبيعة البيانات: النص ...وتعريف البيانات: أمر SQL
     * <br>&#160;&#160;&#160;أمثلة:
     * <br>&#160;&#160;&#160;-"insert into test(name) values('sample')"
     * <br>الاستعمال:<li>db.Execute("insert into test(name) values('sample')")
     */
    public boolean Execute(String l_SQL) {
        try {
            // execSQL runs one statement only. ExecuteFile relies on this by splitting its input
            // on GO lines.
            con.execSQL(l_SQL);
            return true;
        } catch (Exception e) {
            ArbSetting.AddMessage("Error ArbStandard 009: " + e.getMessage());
            return false;
        }
    }

    /**
     * <br>اسم المكتبه:ExecuteFile
     * <br>التعريف: لتنفيذ ملف SQL، وتفصل الأوامر بسطر GO
     * <br>المدخلات:
     * <br>&#160;الإسم :p_File  ... طبيعة البيانات: عدد صحيح ...وتعريف البيانات: معرف الملف في مجلد raw
     * <br>&#160;&#160;&#160;أمثلة:
     * <br>&#160;&#160;&#160;-R.raw.create
     * <br>الاستعمال:<li>db.ExecuteFile(R.raw.create)
     */
    public boolean ExecuteFile(int p_File) {
        String l_SQL = "";
        InputStream inputStream = activity.getResources().openRawResource(p_File);

        BufferedReader in = new BufferedReader(new InputStreamReader(inputStream));

        try {
            String aDataRow = "";

            // Lines are joined with no separator, so the last word of one line touches the first
            // word of the next. Statements need spaces or line-end punctuation to stay valid.
            while ((aDataRow = in.readLine()) != null) {

                // The separator must be exactly "GO" on its own line, matched case-sensitively
                // with no surrounding spaces.
                if (aDataRow.equals("GO")) {
                    // Execute's result is ignored, so a failing statement does not stop the file
                    // or change the return value.
                    Execute(l_SQL);
                    l_SQL = "";
                } else
                    l_SQL = l_SQL + aDataRow;

            }
            // A last statement with no GO line after it runs too
            if (!l_SQL.trim().equals(""))
                Execute(l_SQL);
            inputStream.close();
            in.close();
            return true;
        } catch (IOException e) {
            ArbSetting.AddMessage("Error ArbStandard 010: " + e.getMessage());
            e.printStackTrace();
            return false;
        }
    }

    /**
     * <br>اسم المكتبه:BackupDB
     * <br>التعريف: لنسخ قاعدة البيانات احتياطيا
     * <br>المدخلات:
     * <br>&#160;الإسم :p_Dir  ... طبيعة البيانات: النص ...وتعريف البيانات: اسم المجلد
     * <br>&#160;&#160;&#160;أمثلة:
     * <br>&#160;&#160;&#160;-"/app/test/"
     * <br>الاستعمال:<li>db.BackupDB("/app/test/")
     */
    public void BackupDB(String p_Dir) {
        // Backups always go to a Backup subfolder under p_Dir, so p_Dir should end with a
        // separator. For example, "/app/test/" becomes "/app/test/Backup//".
        p_Dir = p_Dir + "Backup//";

        try {

            File sd = Environment.getExternalStorageDirectory();
            File data = Environment.getDataDirectory();

            // If external storage is not writable, the method does nothing and shows no message.
            if (sd.canWrite()) {

                ArbDirctory.CreateDir(p_Dir);
                // This path is relative to the data directory and points at the app's private
                // databases folder. The doubled slashes collapse to one when the path is resolved.
                String currentDBPath = "//data//" + activity.getPackageName() + "//databases//" + DataBase;
                String backupDBPath = p_Dir + DataBase;

                File currentDB = new File(data, currentDBPath);
                File backupDB = new File(sd, backupDBPath);

                // The copy runs while con may still be open, so close the database first to get a
                // consistent file.
                if (ArbFile.copyFile(currentDB, backupDB, activity)) {
                    Toast.makeText(activity, "تم عملية النسخ بنجاح", Toast.LENGTH_SHORT).show();
                }
            }
        } catch (Exception e) {
            Toast.makeText(activity, "حدث خطأ في النسخ", Toast.LENGTH_SHORT).show();
            ArbSetting.AddMessage("Backup E " + e.getMessage());
        }
    }

    /**
     * <br>اسم المكتبه:RestoreDB
     * <br>التعريف: لإستعادة قاعدة البيانات
     * <br>المدخلات:
     * <br>&#160;الإسم :p_Dir  ... طبيعة البيانات: النص ...وتعريف البيانات: اسم المجلد
     * <br>&#160;&#160;&#160;أمثلة:
     * <br>&#160;&#160;&#160;-"/app/test/"
     * <br>الاستعمال:<li>db.RestoreDB("/app/test/")
     */
    public boolean RestoreDB(String p_Dir) {
        p_Dir = p_Dir + "Backup//";
        try {

            File sd = Environment.getExternalStorageDirectory();
            File data = Environment.getDataDirectory();

            // RestoreDB and BackupDB share the same folder and file name, so a restore reads
            // exactly what the last backup wrote.
            if (sd.canWrite()) {
                ArbDirctory.CreateDir(p_Dir);
                String currentDBPath = "//data//" + activity.getPackageName() + "//databases//" + DataBase;
                String backupDBPath = p_Dir + DataBase;

                File currentDB = new File(data, currentDBPath);
                File backupDB = new File(sd, backupDBPath);


                // Copying over the live file while con is open leaves con pointing at stale state,
                // so Close before restoring and Open again after.
                if (ArbFile.copyFile(backupDB, currentDB, activity)) {
                    Toast.makeText(activity, "تم عملية الاستعادة بنجاح", Toast.LENGTH_SHORT).show();
                    return true;
                }
            }
        } catch (Exception e) {
            Toast.makeText(activity, "حدث خطأ في الاستعادة", Toast.LENGTH_SHORT).show();
            ArbSetting.AddMessage("Restore E " + e.getMessage());

        }
        return false;
    }

    /**
     * <br>اسم المكتبه:ExampleDB
     * <br>التعريف: لإنشاء قاعدة البيانات بنسخ ملف من مجلد raw فوقها
     */
    public boolean ExampleDB(int db) {
        try {

            File sd = Environment.getExternalStorageDirectory();
            File data = Environment.getDataDirectory();

            if (sd.canWrite()) {

                String currentDBPath = "//data//" + activity.getPackageName() + "//databases//" + DataBase;


                // The raw resource is written over the database file, so call this before Open.
                File currentDB = new File(data, currentDBPath);
                // This stream is not closed here; closing it, if it happens at all, is left to
                // ArbFile.copyFileStream.
                InputStream backupDB = activity.getResources().openRawResource(db);


                if (ArbFile.copyFileStream(backupDB, currentDB)) {
                    Toast.makeText(activity, "تم عملية انشاء قاعدة البيانات بنجاح", Toast.LENGTH_SHORT).show();
                    return true;
                }
            }
        } catch (Exception e) {
            Toast.makeText(activity, "حدث خطأ في انشاء قاعدة البيانات", Toast.LENGTH_SHORT).show();
            ArbSetting.AddMessage("Restore E " + e.getMessage());

        }
        return false;
    }
}
