/*
 * Moves staged rows from the TEMP_ tables into the main tables, all through the db and dbAdapter
 * fields set up in the constructor. Each public update method walks one staging table and inserts
 * or updates the matching main row, depending on an existence or lookup check. For relative,
 * officer and member rows it also copies the person's TEMP_PERSONAL record and both cities that
 * record names from TEMP_CITY_TABLE. The RELATIVE, SANGH_OFFICER and SANGH_MEMBER tables are
 * emptied first when their staging table has rows. Sangh details and self membership are merged
 * without clearing.
 */
package com.altefen.Database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import com.altefen.Model.City;
import com.altefen.Model.Personal;

public class UpdateMainTables {
    Context context;
    private DbAdapter dbAdapter;
    private SQLiteDatabase db;
    public UpdateMainTables(Context context) {
        this.context=context;
        dbAdapter=new DbAdapter(context);
        // Opened once here; every method in this class reads and writes through this handle.
        db =dbAdapter.open();
    }
    public void updateRelative(){
        Cursor cursor=db.rawQuery("SELECT * FROM TEMP_RELATIVE",null);
        String vipraId;
        if(cursor!=null){

            // The do-while reads a row before it tests moveToNext. The getCount check is what
            // stops an empty cursor from being read.
            cursor.moveToFirst();
            if(cursor.getCount()>0){
                // RELATIVE is emptied only when staging has rows; an empty TEMP_RELATIVE leaves it
                // as it was.
                dbAdapter.truncateTableByName("RELATIVE");
                do{
                    vipraId=cursor.getString(cursor.getColumnIndex("VIPRA_ID"));
                    if(!dbAdapter.isRecordExist("RELATIVE","VIPRA_ID",vipraId)){
                        updateMainRelative(vipraId);
                    }
                    // Personal and city data are refreshed for every staged id, even when the
                    // RELATIVE insert above was skipped.
                    Personal personal=getTempPersonalObjectById(vipraId);
                    setPersonalData(personal);

                    City city=getTempCityObjectById(personal.getCityid());
                    checkAndSetCityData(city);

                    // The ancestral town id is looked up in the same staged city table as the home
                    // city.
                    city=getTempCityObjectById(personal.getAncestraltownid());
                    checkAndSetCityData(city);

                }while (cursor.moveToNext());

            }
            cursor.close();
        }
    }

    /**
     * Unlike the other writers, this one has no catch. If execute throws, endTransaction runs
     * without setTransactionSuccessful, which rolls the insert back, and the exception reaches
     * updateRelative. The statement is closed either way.
     */
    private void updateMainRelative(String vipraId){
        SQLiteStatement statement;
        String sql = String.format("Insert into %s (%s) values (?)","RELATIVE","VIPRA_ID");
        statement = db.compileStatement(sql);
        try{
            db.beginTransaction();
            // A null id is bound as the four-letter text "null", not as SQL NULL.
            statement.bindString(1, vipraId == null ? "null" : vipraId);
            statement.execute();
            db.setTransactionSuccessful();
        }finally{
            db.endTransaction();
            statement.close();
        }
    }

    public void updateSanghDetails(){
        Cursor cursor=db.rawQuery("SELECT * FROM TEMP_SANGH_DETAILS",null);
        String sanghId,name,address,city,phone,email,website,sticky,about_short;
        if(cursor!=null){
            cursor.moveToFirst();
            if(cursor.getCount()>0){
                do{
                    sanghId=cursor.getString(cursor.getColumnIndex("SANGH_ID"));
                    name=cursor.getString(cursor.getColumnIndex("NAME"));
                    address=cursor.getString(cursor.getColumnIndex("ADDRESS"));
                    city=cursor.getString(cursor.getColumnIndex("CITY"));
                    phone=cursor.getString(cursor.getColumnIndex("PHONE"));
                    email=cursor.getString(cursor.getColumnIndex("EMAIL"));
                    website=cursor.getString(cursor.getColumnIndex("WEBSITE"));
                    sticky=cursor.getString(cursor.getColumnIndex("STICKY"));
                    about_short=cursor.getString(cursor.getColumnIndex("ABOUT_SHORT"));
                    // The existence check on SANGH_ID chooses between an insert and an update
                    // keyed by that id.
                    if(!dbAdapter.isRecordExist("SANGH_DETAILS","SANGH_ID",sanghId)){
                        setSanghDetailMainData(true,sanghId,name,address,city,phone,email,website,sticky,about_short);
                    }else {
                        setSanghDetailMainData(false,sanghId,name,address,city,phone,email,website,sticky,about_short);
                    }

                    // The Sangh's CITY column holds a city id, which is looked up in the staged
                    // city table.
                    City city1=getTempCityObjectById(city);
                    checkAndSetCityData(city1);

                }while (cursor.moveToNext());

            }
            cursor.close();
        }
    }

    /**
     * Errors are printed and swallowed, so one bad row does not stop the loop.
     * SQLiteDatabase.insert itself reports a failed insert by returning -1 rather than throwing.
     */
    private void setSanghDetailMainData(boolean isInsert,String sanghId,String name,String address,String city,String phone,String email,String website,String sticky,String about_short){
        try{
            ContentValues vals = new ContentValues();
            vals.put("SANGH_ID", sanghId);
            vals.put("NAME",name);
            vals.put("ADDRESS",address);
            vals.put("CITY",city);
            vals.put("PHONE",phone);
            vals.put("EMAIL",email);
            vals.put("WEBSITE",website);
            vals.put("STICKY",sticky);
            vals.put("ABOUT_SHORT",about_short);
            if(isInsert){
                db.insert("SANGH_DETAILS", null, vals);
            }else {
                String whereClause="SANGH_ID=?";
                db.update("SANGH_DETAILS", vals, whereClause, new String[]{sanghId});
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Only adds SANGH_IDs that are missing. Memberships that are absent from staging are never
     * removed.
     */
    public void updateSelfMemberShip(){
        Cursor cursor=db.rawQuery("SELECT * FROM TEMP_SELF_MEMBERSHIP",null);
        String sanghId;
        if(cursor!=null){
            cursor.moveToFirst();
            if(cursor.getCount()>0){
                do{
                    sanghId=cursor.getString(cursor.getColumnIndex("SANGH_ID"));

                    if(!dbAdapter.isRecordExist("SELF_MEMBERSHIP","SANGH_ID",sanghId)){
                        updateMainSelfMemberShip(sanghId);
                    }

                }while (cursor.moveToNext());

            }
            cursor.close();
        }
    }

    private void updateMainSelfMemberShip(String sanghId){

        try{

            ContentValues vals = new ContentValues();
            vals.put("SANGH_ID", sanghId);

            db.insert("SELF_MEMBERSHIP", null, vals);

        }catch (Exception e){
            e.printStackTrace();
        }
    }

    public void updateSanghOfficer(){
        Cursor cursor=db.rawQuery("SELECT * FROM TEMP_SANGH_OFFICER",null);
        String vipraId,sanghId,officerPost,officerOrder;
        boolean isInsert=false;
        if(cursor!=null){
            cursor.moveToFirst();
            if(cursor.getCount()>0){
                // SANGH_OFFICER is emptied only when staging has rows, before the first row is
                // written.
                dbAdapter.truncateTableByName("SANGH_OFFICER");
                do{
                    officerPost=cursor.getString(cursor.getColumnIndex("POST_NAME"));
                    vipraId=cursor.getString(cursor.getColumnIndex("VIPRA_ID"));
                    officerOrder=cursor.getString(cursor.getColumnIndex("OFFICER_ORDER"));
                    sanghId=cursor.getString(cursor.getColumnIndex("SANGH_ID"));
                    // The lookup cursor is closed before the write. isInsert is set fresh for
                    // every row: no rows means insert, otherwise update.
                    Cursor cursorSanghMem=dbAdapter.checkSanghIdWithVPId("SANGH_OFFICER","SANGH_ID","VIPRA_ID",vipraId,sanghId);
                    if(cursorSanghMem.getCount() == 0){
                        isInsert=true;
                    }else {
                        isInsert=false;
                    }
                    cursorSanghMem.close();
                    updateMainSanghOfficer(isInsert,officerPost,vipraId,officerOrder,sanghId);
                    Personal personal=getTempPersonalObjectById(vipraId);
                    setPersonalData(personal);

                    City city=getTempCityObjectById(personal.getCityid());
                    checkAndSetCityData(city);

                    city=getTempCityObjectById(personal.getAncestraltownid());
                    checkAndSetCityData(city);
                }while (cursor.moveToNext());

            }
            cursor.close();
        }
    }

    private void updateMainSanghOfficer(boolean isInsert,String officerPost,String vipraId,String officerOrder,String sanghId){
        try{
            ContentValues vals = new ContentValues();
            vals.put("POST_NAME", officerPost);
            vals.put("VIPRA_ID",vipraId);
            vals.put("OFFICER_ORDER",officerOrder);
            vals.put("SANGH_ID",sanghId);
            if(isInsert){
                db.insert("SANGH_OFFICER", null, vals);
            }else {
                // Updates match on both VIPRA_ID and SANGH_ID, so one person can hold posts in
                // several Sanghs.
                String whereClause="VIPRA_ID=? AND SANGH_ID=?";
                db.update("SANGH_OFFICER", vals, whereClause, new String[]{vipraId,sanghId});
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    public void updateSanghMember(){
        Cursor cursor=db.rawQuery("SELECT * FROM TEMP_SANGH_MEMBER",null);
        String vipraId,sanghId;
        boolean isInsert=false;
        if(cursor!=null){
            cursor.moveToFirst();
            if(cursor.getCount()>0){
                // Works the same way as the officer pass: the table is cleared when staging has
                // rows, each pair is looked up, and person and city data are copied.
                dbAdapter.truncateTableByName("SANGH_MEMBER");
                do{
                    vipraId=cursor.getString(cursor.getColumnIndex("VIPRA_ID"));
                    sanghId=cursor.getString(cursor.getColumnIndex("SANGH_ID"));
                    Cursor cursorSanghMem=dbAdapter.checkSanghIdWithVPId("SANGH_MEMBER","SANGH_ID","VIPRA_ID",vipraId,sanghId);
                    if(cursorSanghMem.getCount() == 0){
                        isInsert=true;
                    }else {
                        isInsert=false;
                    }
                    cursorSanghMem.close();
                    updateMainSanghMember(isInsert,sanghId,vipraId);
                    Personal personal=getTempPersonalObjectById(vipraId);
                    setPersonalData(personal);

                    City city=getTempCityObjectById(personal.getCityid());
                    checkAndSetCityData(city);

                    city=getTempCityObjectById(personal.getAncestraltownid());
                    checkAndSetCityData(city);
                }while (cursor.moveToNext());

            }
            cursor.close();
        }
    }

    private void updateMainSanghMember(boolean isInsert,String sanghId,String vipraId){
        try{
            ContentValues vals = new ContentValues();
            vals.put("VIPRA_ID", vipraId);
            vals.put("SANGH_ID",sanghId);
            if(isInsert){
                db.insert("SANGH_MEMBER", null, vals);
            }else {
                String whereClause="VIPRA_ID=? AND SANGH_ID=?";
                db.update("SANGH_MEMBER", vals, whereClause, new String[]{vipraId,sanghId});
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Returns an empty Personal when there is no staged row. Callers check its VIPRA_ID before
     * writing.
     */
    private Personal getTempPersonalObjectById(String vipraId){
        String selectQuery="SELECT * FROM TEMP_PERSONAL WHERE VIPRA_ID= ?";
        // Concatenating with "" turns a null id into the text "null" as the query argument.
        Cursor cursor=db.rawQuery(selectQuery, new String[]{vipraId+""});
        Personal personal=new Personal();
        if(cursor!=null){

            cursor.moveToFirst();
            if(cursor.getCount()>0){
                personal.setVipraid(cursor.getString(cursor.getColumnIndex("VIPRA_ID")));
                personal.setName(cursor.getString(cursor.getColumnIndex("NAME")));
                personal.setAddress(cursor.getString(cursor.getColumnIndex("ADDRESS")));
                personal.setCityid(cursor.getString(cursor.getColumnIndex("CITY_ID")));
                personal.setPhone(cursor.getString(cursor.getColumnIndex("PHONE_NO")));
                personal.setMobile(cursor.getString(cursor.getColumnIndex("MOBILE_NO")));
                personal.setEmail(cursor.getString(cursor.getColumnIndex("EMAIL_ID")));
                personal.setFather(cursor.getString(cursor.getColumnIndex("FATHER_NAME")));
                personal.setMother(cursor.getString(cursor.getColumnIndex("MOTHER_NAME")));
                personal.setAncestraltownid(cursor.getString(cursor.getColumnIndex("ANCESTRAL_TOWN_ID")));
            }
            cursor.close();
        }
        return personal;
    }

    private void setPersonalData(Personal personal){
        String vipraId=personal.getVipraid();
        // An id with no staged personal row has nothing to write.
        if(vipraId==null)
            return;

        String name=personal.getName();
        String address=personal.getAddress();
        String city_id=personal.getCityid();
        String phno=personal.getPhone();
        String mobile=personal.getMobile();
        String email=personal.getEmail();
        String father=personal.getFather();
        String mothername=personal.getMother();
        String ancestraltown=personal.getAncestraltownid();
        // Insert or update is decided by whether PERSONAL already has this VIPRA_ID.
        if(!dbAdapter.isRecordExist("PERSONAL","VIPRA_ID",vipraId)){
            generatePersonalData(true, vipraId, name, address, city_id, phno, mobile, email, father, mothername, ancestraltown);
        }else {
            generatePersonalData(false, vipraId, name, address, city_id, phno, mobile, email, father, mothername, ancestraltown);
        }
    }

    /**
     * Staged columns are written under different main-table names: CITY_ID becomes CITY, PHONE_NO
     * becomes PHONE, MOBILE_NO becomes MOBILE, EMAIL_ID becomes EMAIL, FATHER_NAME and MOTHER_NAME
     * become FATHER and MOTHER, and ANCESTRAL_TOWN_ID becomes ANCESTRAL_TOWN.
     */
    private void generatePersonalData(boolean isInsert,String vipraId,String name,String address,String city_id,String phno, String mobile,String email,String father, String mothername,String ancestraltown){
        try{
            ContentValues vals = new ContentValues();
            vals.put("VIPRA_ID", vipraId);
            vals.put("NAME",name);
            vals.put("ADDRESS",address);
            vals.put("CITY",city_id);
            vals.put("PHONE",phno);
            vals.put("MOBILE",mobile);
            vals.put("EMAIL",email);
            vals.put("FATHER",father);
            vals.put("MOTHER",mothername);
            vals.put("ANCESTRAL_TOWN",ancestraltown);
            if(isInsert){
                db.insert("PERSONAL", null, vals);
            }else {
                String whereClause="VIPRA_ID=?";
                db.update("PERSONAL", vals, whereClause, new String[]{vipraId});
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Returns an empty City when no staged row matches. A null id is queried as the text "null",
     * as with personal rows.
     */
    private City getTempCityObjectById(String city_id){
        String selectQuery="SELECT * FROM TEMP_CITY_TABLE WHERE CITY_ID= ?";
        Cursor cursor=db.rawQuery(selectQuery, new String[]{city_id+""});
        City city = new City();
        if(cursor!=null){
            cursor.moveToFirst();
            if(cursor.getCount() > 0){
                city.setCityId(cursor.getString(cursor.getColumnIndex("CITY_ID")));
                city.setCityname(cursor.getString(cursor.getColumnIndex("CITY_NAME")));
                city.setDistrict(cursor.getString(cursor.getColumnIndex("CITY_DISTRICT")));
                city.setState(cursor.getString(cursor.getColumnIndex("CITY_STATE")));
                city.setCountry(cursor.getString(cursor.getColumnIndex("CITY_COUNTRY")));
            }
            cursor.close();
        }
        return city;
    }

    private void checkAndSetCityData(City city){
        // A city with no staged row keeps a null id and is skipped, leaving the main CITY table
        // unchanged.
        if(city.getCityId() != null) {
            if(!dbAdapter.isRecordExist("CITY","CITY_ID",city.getCityId())){
                setCityData(true,city);
            }else {
                setCityData(false,city);
            }
        }
    }

    private void setCityData(boolean isInsert,City city){
        try{
            String city_id=city.getCityId();
            String city_name=city.getCityname();
            String city_district=city.getDistrict();
            String city_state=city.getState();
            String city_country=city.getCountry();
            ContentValues vals = new ContentValues();
            vals.put("CITY_ID", city_id);
            vals.put("CITY_NAME",city_name);
            // The staged columns CITY_DISTRICT, CITY_STATE and CITY_COUNTRY are stored as
            // DISTRICT, STATE and COUNTRY.
            vals.put("DISTRICT",city_district);
            vals.put("STATE",city_state);
            vals.put("COUNTRY",city_country);
            if(isInsert){
                db.insert("CITY", null, vals);
            }else {
                String whereClause="CITY_ID=?";
                db.update("CITY", vals, whereClause, new String[]{city_id});
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }
}
