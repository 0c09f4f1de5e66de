package com.dalvevex.arbstandard;

/**
&#160;اسم المكتبه:ArbSetting<br>
التعريف: للتعامل مع جدول الإعدادات<br>
*/

public class ArbSetting {
    /**
     * <br>&#160;طبيعة البيانات: قاعدة البيانات
     * <br>مبدئيا: فارغ
     */
    public static ArbSQLiteDB conl = null;
    /**
     * <br>&#160;طبيعة البيانات: نص
     * <br>مبدئيا: ""
     */
    public static String                    Message                = "";

    public static void AddMessage(String p_Message) {
        // Messages are only ever appended and never cleared here, so Message grows for the life of
        // the process.
        Message = Message + "\n" +  p_Message + "\n" ;
    }

    // Doubles single quotes so a value can sit inside an SQL string literal
    private static String Quote(String s) {
        // Doubling single quotes keeps a value inside its SQL string literal. For example, O'Neil
        // becomes O''Neil. A null input stays null and is then concatenated as the text "null".
        return s == null ? null : s.replace("'", "''");
    }

    /**
     * <br>اسم المكتبه:GetStr
     * <br>التعريف: لاستخراج قيمة شرط من الاعدادات
     * <br>المدخلات:
     * <br>&#160;الإسم: key... طبيعة البيانات: النص... وتعريف البيانات: قيمة الشرط
     * <br>&#160;الإسم: l_def... طبيعة البيانات: النص... وتعريف البيانات: قيمة مبدئية
     * <br>المخرجات:
     * <br>&#160;الإسم: GetStr... طبيعة البيانات: النص... وتعريف البيانات: قيمة البيانات
     * <br>الإستعمال :
     * <br>&#160;ArbSetting.GetStr("FullScreen","false");
     */

    public static String GetStr(String key, String l_def) {

        // Settings are stored as key/Name pairs in the Options table, and the value is read from
        // the Name column. conl must be assigned before any getter or setter is called.
        return conl.GetValueStr("Options", "Name", "key = '" + Quote(key) + "'", l_def);

    }
    /**
     * <br>اسم المكتبه:GetInt
     * <br>التعريف: لاستخراج قيمة عدد صحيح من الاعدادات
     * <br>المدخلات:
     * <br>&#160;الإسم: key... طبيعة البيانات: النص... وتعريف البيانات: قيمة الشرط
     * <br>&#160;الإسم: l_def... طبيعة البيانات: عدد صحيح... وتعريف البيانات: قيمة مبدئية
     * <br>المخرجات:
     * <br>&#160;الإسم: GetInt... طبيعة البيانات: عدد صحيح... وتعريف البيانات: قيمة البيانات
     * <br>الإستعمال :
     * <br>&#160;ArbSetting.GetInt("FullScreen",1);
     */

    public static int GetInt(String key, int l_def) {

        return conl.GetValueInt("Options", "Name", "key = '" + Quote(key) + "'", l_def);
    }

    public static Boolean GetBool(String key, Boolean l_def) {

        return conl.GetValueBool("Options", "Name", "key = '" + Quote(key) + "'", l_def);
    }
    /**
     * <br>اسم المكتبه:Execute
     * <br>التعريف: لتنفيذ اوامر SQL
     * <br>المدخلات:
     * <br>&#160;الإسم: sql... طبيعة البيانات: النص... وتعريف البيانات: أمر SQL
     * <br>المخرجات:
     * <br>&#160;الإسم: تنفيذ SQL
     */

    private static void Execute(String sql) {
        conl.Execute(sql);
    }
    /**
     * <br>اسم المكتبه:SetValueStr
     * <br>التعريف: لحفظ قيمة في الاعدادات
     * <br>المدخلات:
     * <br>&#160;الإسم: key... طبيعة البيانات: النص... وتعريف البيانات: قيمة الشرط
     * <br>&#160;الإسم: Value... طبيعة البيانات: النص... وتعريف البيانات: القيمة المراد ادراجها
     * <br>المخرجات:
     * <br>&#160;الإسم: ادخال بيانات
     * <br>الإستعمال :
     * <br>&#160;ArbSetting.SetValueStr("FullScreen","false");
     */
    public static void SetValueStr(String key, String Value) {

        // Deleting before inserting keeps one row per key. The two statements are not in a
        // transaction, so a failed insert leaves the key missing and readers fall back to their
        // defaults.
        Execute(" delete from Options where key = '" + Quote(key) + "'");
        Execute(" insert into Options ( key, Name) values ('" + Quote(key) + "' , '" + Quote(Value) + "')");
    }

    public static void SetValueInt(String key, int Value) {
        SetValueStr(key, Integer.toString(Value));
    }
    public static void SetValueBool(String key, Boolean Value) {
        // Booleans are stored as "true" or "false", which GetBool parses back through
        // parseBoolean.
        SetValueStr(key, Boolean.toString(Value));
    }
    public static void SetVersion(String Value) {
        SetValueStr("Version", Value);
    }
    public static void SetKeyActive(String Value) {
        SetValueStr("KeyActive", Value);
    }
}
