/*
 * Stores ad settings for the app in one private SharedPreferences file and reads them back. The
 * settings cover interstitial, native, banner and open ads, plus update and init flags. Setters
 * write one key each and commit it at once. Getters return the stored value, or a fixed test value
 * when the static _isTestAds switch is on. getInstance keeps one shared object and rebuilds the
 * four NativeBundle snapshots from the current preference values on every call. AdcontrolType
 * turns a JSON weight object such as {"fb":30,"admob":70} into a random choice of ad network,
 * which is then stored by name.
 */
package com.ads.control;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.Calendar;
import java.util.Random;

import org.json.JSONException;
import org.json.JSONObject;

public class AdControl
{
    public boolean isStillShowAds = true;
    public boolean FlagShowAds = true;

    private SharedPreferences pre;
    private SharedPreferences.Editor editor;
    /**
     * Build version compared against by isUpdate(int): any other number passed in marks an update
     * as pending.
     */
    private int version = 13;
    /**
     * Shared object handed out by getInstance; it is made once, from the first Context passed in.
     */
    private static AdControl instance = null;
    /**
     * Snapshots built by SetNative from the stored values; they are not refreshed by the setters,
     * only by the next getInstance call.
     */
    public NativeBundle native_main, native_setting, native_result, native_exit;
    /**
     * Static switch read by the rate and admob getters; when true they return test_rate or fixed
     * ad unit strings instead of stored values.
     */
    public static boolean _isTestAds;
    public  static Boolean _isOpenAds=true;
    public  static Boolean _isForceNotShowOpenAds=false;
    /**
     * Rate every rate getter returns while _isTestAds is on.
     */
    private  static int test_rate = 100;

    /**
     * Opens the preferences file once and keeps a single editor that every setter reuses before it
     * commits.
     */
    public  AdControl(Context context){
        pre = context.getSharedPreferences("mellerix.gainvolumebooster.app_data", Context.MODE_PRIVATE);
        editor = pre.edit();
    }

    /**
     * Copies the current unit ids, network type and rate for each native slot into a new
     * NativeBundle, each with its own layout resources; home layouts serve main, setting and
     * result, and rate layouts serve exit.
     */
    private void SetNative() {
        native_main = new NativeBundle(R.layout.admob_native_home, R.layout.fb_native_home, R.layout.load_native_home,
                native_main_admob(),native_main_fb(),false,native_main_type(),native_main_rate(),false);

        native_setting = new NativeBundle(R.layout.admob_native_home, R.layout.fb_native_home, R.layout.load_native_home,
                native_setting_admob(),native_setting_fb(),false,native_setting_type(),native_setting_rate(),false);

        // Only the result bundle is built with is_remove set to true; all four pass false for
        // isAnimationButton.
        native_result = new NativeBundle(R.layout.admob_native_home, R.layout.fb_native_home, R.layout.load_native_home,
                native_result_admob(),native_result_fb(),false,native_result_type(),native_result_rate(),true);

        native_exit = new NativeBundle(R.layout.admob_native_rate, R.layout.fb_native_rate, R.layout.load_native_rate,
                native_exit_admob(),native_exit_fb(),false,native_exit_type(),native_exit_rate(),false);

    }
    /**
     * Later calls ignore their Context, because the preferences file was bound by the first one.
     */
    public static AdControl getInstance(Context context) {
        if (instance == null)
            instance = new AdControl(context);
        // Runs on every call, not only the first, so the bundles pick up values saved since the
        // previous call.
        instance.SetNative();
        return instance;
    }

    // Returns a random number between min and max, both inclusive
    private static int getRandomNumberInRange(int min, int max) {
        // nextInt(n) yields 0..n-1, so adding min gives min..max; for min 0 and max 100 the result
        // is one of 101 values.
        return (new Random()).nextInt((max - min) + 1) + min;
    }
    /**
     * Sums the "fb" and "admob" weights of a JSON object, and treats a missing key as 0; other
     * keys are ignored. For {"fb":30,"admob":70,"x":5} it returns 100.
     */
    public static int getTotalRate(JSONObject jsonObject) throws JSONException {
        int fbRate = 0;
        int admobRate = 0;
        // names() is asked for again on each pass, and a non-integer value makes getInt throw
        // JSONException.
        for (int i = 0; i < jsonObject.names().length(); i++) {
            String key = jsonObject.names().getString(i);
            switch (key) {
                case "fb":
                    fbRate = jsonObject.getInt(key);
                    break;
                case  "admob":
                    admobRate = jsonObject.getInt(key);
                    break;
            }
        }
        return fbRate+admobRate;
    }

    public boolean full_splash() {
        if (_isTestAds)
            return false;
        else {
            pre.getBoolean("full_splash", false);
            return  false;
        }
    }
    public void full_splash(boolean full_splash) {
        editor.putBoolean("full_splash", full_splash);
        this.editor.commit();
    }
    //full ads
    //full admob
    public String full_admob() {
        // In test mode a fixed unit id is returned; otherwise the stored id is returned, or "" if
        // none was saved.
        if (_isTestAds)
            return "ca-app-pub-0000000000000000/0000000000";
        else
            return pre.getString("full_admob", "");
    }
    public void full_admob(String full_admob) {
        editor.putString("full_admob", full_admob);
        this.editor.commit();
    }

    //full fb
    public String full_fb(){
        return pre.getString("full_fb","");
    }
    public void full_fb(String full_fb){
        editor.putString("full_fb",full_fb);
        editor.commit();
    }

    //full type
    public enum AdcontrolType {
        /**
         * Constant names are also the strings stored in preferences, so renaming one makes old
         * stored values fall back to Admob.
         */
        Admob,
        Facebook;

        /**
         * Picks a network at random, weighted by the "fb" and "admob" values of the object; a key
         * that is absent counts as 0.
         */
        public static AdcontrolType setControlType(JSONObject jsonObject) throws JSONException {
            int fbRate =0;
            int admobRate =0;
            for (int i=0; i<jsonObject.names().length(); i++) {
                String _item = jsonObject.names().getString(i);
                switch (_item){
                    case "fb" : fbRate = jsonObject.getInt(_item);
                        break;
                    case "admob":admobRate = jsonObject.getInt(_item);
                }
            }
            // The bound is inclusive, so the draw covers 0..fbRate+admobRate.
            int random = getRandomNumberInRange(0, fbRate+admobRate);
            // Example: fb 30, admob 70 gives 101 possible draws; 0..29 choose Facebook (30 of
            // them) and 30..100 choose Admob. With fb 0 the result is always Admob.
            return random< fbRate ? Facebook: Admob;
        }
        /**
         * Maps a stored name back to a constant; valueOf throws on an unknown or null name, and
         * that case yields Admob.
         */
        public static AdcontrolType toMyEnum(String myEnumString) {
            try {
                return valueOf(myEnumString);
            } catch (Exception ex) {
                return Admob;
            }
        }
    }
    /**
     * The stored value is written by full_type(JSONObject); "Admob" is used before anything is
     * saved.
     */
    public AdcontrolType full_type() {
        return AdcontrolType.toMyEnum(pre.getString("full_type", "Admob"));
    }
    /**
     * Draws the network once, when the value is saved; later reads return the same stored choice
     * until this is called again.
     */
    public void full_type(JSONObject full_type) throws JSONException {
        editor.putString("full_type", AdcontrolType.setControlType(full_type).toString());
        editor.commit();
    }

    //full show rate
    public int full_rate() {
        // Stored rate defaults to 0 when it was never saved.
        if (_isTestAds)
            return test_rate;
        else
            return pre.getInt("full_rate", 0);
    }
    public void full_rate(int full_rate) {
        editor.putInt("full_rate", full_rate);
        this.editor.commit();
    }

    //native main
    public int native_main_rate() {
        // Same pattern for each native slot: test rate in test mode, otherwise the stored rate or
        // 0.
        if (_isTestAds)
            return test_rate;
        else
            return pre.getInt("native_main_rate", 0);
    }
    public void native_main_rate(int  native_main_rate) {
        editor.putInt("native_main_rate", native_main_rate);
        this.editor.commit();
    }
    /**
     * Falls back to Admob for a missing key or an unreadable name, through toMyEnum.
     */
    public AdcontrolType native_main_type() {
        return AdcontrolType.toMyEnum(pre.getString("native_main_type", "Admob"));
    }
    /**
     * The JSON weights are not kept; only the network drawn from them is stored.
     */
    public void native_main_type(JSONObject  native_main_type) throws JSONException {
        editor.putString("native_main_type",AdcontrolType.setControlType(native_main_type).toString());
        editor.commit();
    }
    public String native_main_fb() {
        return pre.getString("native_main_fb", "");
    }
    public void native_main_fb(String native_main_fb) {
        editor.putString("native_main_fb", native_main_fb);
        this.editor.commit();
    }
    /**
     * In test mode all four native slots share one fixed unit string; otherwise the stored id or
     * "".
     */
    public String native_main_admob() {
        if (_isTestAds)
            return "/6499/example/native";
        else
            return pre.getString("native_main_admob", "");
    }
    public void native_main_admob(String native_main_admob) {
        editor.putString("native_main_admob", native_main_admob);
        this.editor.commit();
    }

    //setting
    public int native_setting_rate() {
        if (_isTestAds)
            return test_rate;
        else
            return pre.getInt("native_setting_rate", 0);
    }
    public void native_setting_rate(int native_setting_rate) {
        editor.putInt("native_setting_rate", native_setting_rate);
        this.editor.commit();
    }
    public AdcontrolType native_setting_type() {
        return AdcontrolType.toMyEnum(pre.getString("native_setting_type", "Admob"));
    }
    public void native_setting_type(JSONObject native_setting_type) throws JSONException {
        editor.putString("native_setting_type",AdcontrolType.setControlType(native_setting_type).toString());
        editor.commit();
    }
    public String native_setting_fb() {
        return pre.getString("native_setting_fb", "");
    }
    public void native_setting_fb(String native_setting_fb) {
        editor.putString("native_setting_fb", native_setting_fb);
        this.editor.commit();
    }
    public String native_setting_admob() {
        if (_isTestAds)
            return "/6499/example/native";
        else
            return pre.getString("native_setting_admob", "");
    }
    public void native_setting_admob(String native_setting_admob) {
        editor.putString("native_setting_admob", native_setting_admob);
        this.editor.commit();
    }

    //result
    public int native_result_rate() {
        if (_isTestAds)
            return test_rate;
        else
            return pre.getInt("native_result_rate", 0);
    }
    public void native_result_rate(int native_result_rate) {
        editor.putInt("native_result_rate", native_result_rate);
        this.editor.commit();
    }
    public AdcontrolType native_result_type() {
        return AdcontrolType.toMyEnum(pre.getString("native_result_type", "Admob"));
    }
    public void native_result_type(JSONObject native_result_type) throws JSONException {
        editor.putString("native_result_type",AdcontrolType.setControlType(native_result_type).toString());
        editor.commit();
    }
    public String native_result_fb() {
        return pre.getString("native_result_fb", "");
    }
    public void native_result_fb(String native_result_fb) {
        editor.putString("native_result_fb", native_result_fb);
        this.editor.commit();
    }
    public String native_result_admob() {
        if (_isTestAds)
            return "/6499/example/native";
        else
            return pre.getString("native_result_admob", "");
    }
    public void native_result_admob(String native_result_admob) {
        editor.putString("native_result_admob", native_result_admob);
        this.editor.commit();
    }

    //exit
    public int native_exit_rate() {
        if (_isTestAds)
            return test_rate;
        else
            return pre.getInt("native_exit_rate", 0);
    }
    public void native_exit_rate(int native_exit_rate) {
        editor.putInt("native_exit_rate", native_exit_rate);
        this.editor.commit();
    }
    public AdcontrolType native_exit_type() {
        return AdcontrolType.toMyEnum(pre.getString("native_exit_type", "Admob"));
    }
    public void native_exit_type(JSONObject native_exit_type) throws JSONException {
        editor.putString("native_exit_type",AdcontrolType.setControlType(native_exit_type).toString());
        editor.commit();
    }
    public String native_exit_fb() {
        return pre.getString("native_exit_fb", "");
    }
    public void native_exit_fb(String native_exit_fb) {
        editor.putString("native_exit_fb", native_exit_fb);
        this.editor.commit();
    }
    public String native_exit_admob() {
        if (_isTestAds)
            return "/6499/example/native";
        else
            return pre.getString("native_exit_admob", "");
    }
    public void native_exit_admob(String native_exit_admob) {
        editor.putString("native_exit_admob", native_exit_admob);
        this.editor.commit();
    }

    //banner

    public int banner_rate() {
        // Banner settings follow the same rate, type and unit-id pattern as the native slots,
        // under "banner_" keys.
        if (_isTestAds)
            return test_rate;
        else
            return pre.getInt("banner_rate", 0);
    }
    public void banner_rate(int banner_rate) {
        editor.putInt("banner_rate", banner_rate);
        this.editor.commit();
    }

    /**
     * The banner type is drawn by banner_type(JSONObject), using the same weighted choice as the
     * native slots.
     */
    public AdcontrolType banner_type() {
        return AdcontrolType.toMyEnum(pre.getString("banner_type", "Admob"));
    }
    public void banner_type(JSONObject banner_type) throws JSONException {
        editor.putString("banner_type",AdcontrolType.setControlType(banner_type).toString());
        editor.commit();
    }

    public String banner_fb() {
        return pre.getString("banner_fb", "");
    }
    public void banner_fb(String banner_fb) {
        editor.putString("banner_fb", banner_fb);
        this.editor.commit();
    }

    public String banner_admob() {
        if (_isTestAds)
            return "ca-app-pub-0000000000000000/0000000000";
        else
            return pre.getString("banner_admob", "");
    }
    public void banner_admob(String banner_admob) {
        editor.putString("banner_admob", banner_admob);
        this.editor.commit();
    }
    //open ads
    public int open_rate() {
        // Open ads have only a rate and an admob unit id; no Facebook id or type is stored for
        // them.
        if (_isTestAds)
            return test_rate;
        else
            return pre.getInt("open_rate", 0);
    }
    public void open_rate(int open_rate) {
        editor.putInt("open_rate", open_rate);
        this.editor.commit();
    }
    public String open_admob() {
        if (_isTestAds)
            return "ca-app-pub-0000000000000000/0000000000";
        else
            return pre.getString("open_admob", "");
    }
    public void open_admob(String open_admob) {
        editor.putString("open_admob", open_admob);
        this.editor.commit();
    }

    /**
     * Stored flag read back by isInit(); it is false until something saves it.
     */
    public void isInit(boolean isInit) {
        editor.putBoolean("isInit", isInit);
        this.editor.commit();
    }

    public boolean isInit() {
        return pre.getBoolean("isInit", false);
    }

    /**
     * Boxed Boolean; a null argument to the setter fails when it is unboxed for putBoolean.
     */
    public Boolean forceUpdate(){
        return pre.getBoolean("forceUpdate",false);
    }

    public void forceUpdate(Boolean forceUpdate){
        editor.putBoolean("forceUpdate",forceUpdate);
        editor.commit();
    }

    public Boolean forceUpdateFirebase(){
        return pre.getBoolean("forceUpdateFirebase",false);
    }

    public void forceUpdateFirebase(Boolean forceUpdateFirebase){
        editor.putBoolean("forceUpdateFirebase",forceUpdateFirebase);
        editor.commit();
    }

    /**
     * Returns "" until a URL has been saved.
     */
    public String version_update_url() {
        return pre.getString("version_update_url", "");
    }

    public void version_update_url(String version_update_url) {
        editor.putString("version_update_url", version_update_url);
        this.editor.commit();
    }

    /**
     * Compares the given number with the built-in version field (13): passing 14 stores true and
     * passing 13 stores false.
     */
    public void isUpdate(int version) {
        editor.putBoolean("isUpdate", version == this.version ? false : true);
        this.editor.commit();
    }
    public boolean isUpdate() {
        return pre.getBoolean("isUpdate", false);
    }

    /**
     * -1 means today: it is replaced by the current day of the month, so a call on the 5th stores
     * 5.
     */
    public void old_date( int old_date) {
        if (old_date == -1)
            old_date = Calendar.getInstance().get(Calendar.DAY_OF_MONTH);
        editor.putInt("old_date", old_date);
        editor.commit();
    }
    /**
     * Returns -1 when nothing was stored, the same marker the setter takes to mean today.
     */
    public int old_date() {
        return pre.getInt("old_date", -1);
    }
    public void remove_ads(Boolean remove_ads) {
        editor.putBoolean("remove_ads",remove_ads.booleanValue() ? true : true);
        editor.commit();
    }

    public Boolean remove_ads() {
        pre.getBoolean("remove_ads", false);
        return true;
    }


    /**
     * Inner, not static, class, so a NativeBundle can only be created through an AdControl object
     * such as the one SetNative uses.
     */
    public class NativeBundle {
        public int admob_layout_resource, fb_layout_resource, loading_layout_resource;
        public String fb_ads, admob_ads;
        public boolean isAnimationButton;
        public AdcontrolType adcontrolType;
        public int rate;
        public boolean is_remove;

        /**
         * Note the argument order, admob id before fb id, which differs from the field declaration
         * order.
         */
        public NativeBundle(int admob_layout_resource, int fb_layout_resource, int loading_layout_resource,
                            String admob_ads, String fb_ads, boolean isAnimationButton,AdcontrolType adcontrolType,int rate,boolean is_remove) {
            this.admob_layout_resource = admob_layout_resource;
            this.fb_layout_resource = fb_layout_resource;
            this.loading_layout_resource = loading_layout_resource;
            this.fb_ads = fb_ads;
            this.admob_ads = admob_ads;
            this.isAnimationButton = isAnimationButton;
            this.adcontrolType=adcontrolType;
            this.rate=rate;
            this.is_remove=is_remove;
        }
    }


}
