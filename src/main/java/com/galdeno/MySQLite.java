/*
 * Wraps one SQLite database file, save.db in the app's files directory, holding a single table
 * whose schema comes from the parallel columnName and columnType arrays. Call open or openOrCreate
 * before any other method, because every query goes through mSQLiteDatabase, which stays null
 * until then. On a new file, call creatTable once, after checking isTableExists. Rows travel as
 * String arrays without the leading _id column, so each array has columnName.length-1 (17) entries
 * and index k maps to column k+1.
 */
package com.galdeno;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import java.io.File;

public class MySQLite {
	//定义数据库名称：本应用files目录下的save.db  
    public final String DATABASE_NAME;  
    //定义数据库版本  
    public static final int VERSION = 1;  
    public final String TABLE_NAME = "qimen";  
    //定义字段  
    private final String ID = "_id";  
    private final String IDTYPE = "INTEGER PRIMARY KEY AUTOINCREMENT";  
    private final String INITTYPE = "INTEGER";  
    private final String TEXT = "TEXT"; 
    
    private Context mContext = null;  
      
    //SQLiteDatabase实例化mSQLiteDatabase变量  
    private SQLiteDatabase mSQLiteDatabase = null;  
    
    /**
     * columnName and columnType must keep the same length and order, because creatTable pairs them
     * by index; both have 18 entries, and entry 0 is the autoincrement key.
     */
    public final String[] columnName = {ID,"title","result","exprotStr","year","month","day","hour","minite","second"
    		,"qiMenType","qiMenSmallType","jiGongType","dingJuType","anGanType","baoShu","yinYang","juShu"};
	public final String[] columnType = {IDTYPE,TEXT,TEXT,TEXT,INITTYPE,INITTYPE,INITTYPE,INITTYPE,INITTYPE
    		,INITTYPE,TEXT,TEXT,TEXT,TEXT,TEXT,TEXT,INITTYPE,INITTYPE};
	
    public MySQLite(Context context) {  
        mContext = context;  
        // A full path is stored because openDatabase and openOrCreateDatabase take a file path,
        // not a bare database name.
        DATABASE_NAME = new File(context.getFilesDir(), "save.db").getPath();  
    }  
      
    public void close(){  
        if(mSQLiteDatabase!=null)  
            mSQLiteDatabase.close();  
    }  
    
    /**
     * Builds, for example, "CREATE TABLE qimen(_id INTEGER PRIMARY KEY AUTOINCREMENT,title
     * TEXT,...,juShu INTEGER)"; execSQL throws if the table already exists.
     */
    public void creatTable(){  
        String strSQL = "CREATE TABLE "+TABLE_NAME+"(";  
        for(int i=0 ; i<columnName.length; i++){  
            if(i==columnName.length-1) //已经到最后，不加逗号  
                strSQL = strSQL+columnName[i]+" "+columnType[i];  
            else strSQL = strSQL+columnName[i]+" "+columnType[i] +",";  
        }  
        strSQL = strSQL+")";  
        mSQLiteDatabase.execSQL(strSQL);  
    }  
      
    //删除数据库中一条记录 参数：id--要删除的项的id  
    public boolean deleteData(Long id){  
        // Returns true only if at least one row matched; a null id produces "_id=null", which
        // matches no row.
        return mSQLiteDatabase.delete(TABLE_NAME, ID+"="+id,null) > 0;  
    }  
    
    //删除数据库  
    public void deleteDataBase(){  
        mContext.deleteDatabase(DATABASE_NAME);  
    }  
    
    //删除表  
    public void deleteTable(){  
       String dropTableSQL="DROP TABLE" + " "+ TABLE_NAME;  
       mSQLiteDatabase.execSQL(dropTableSQL);  
    }  
    
    //查询所有记录
    public String[][] fetchAllData()
    {
    	Cursor c = mSQLiteDatabase.query(TABLE_NAME, columnName, null, null, null, null, null);
		// One array row per cursor row, with column 0 (_id) dropped through getString(i+1);
		// INTEGER columns come back as their text form.
		String[][] Names = new String[c.getCount()][columnName.length-1];
    	int j = 0;
    	while (c.moveToNext()) {
			for (int i = 0; i < columnName.length-1; i++) {
				Names[j][i]=c.getString(i+1);
			}
			j++;
		}
    	c.close();
    	return Names;
    }
    
    //查询一个字段记录
    public String fetchData(int index, String columnName)
    {
		// Column 1 of the cursor is the requested field, because column 0 is _id; the result is
		// null when no row has that id.
		Cursor c = mSQLiteDatabase.query(TABLE_NAME, new String[]{ID, columnName}, ID + "=" + index, null,
				null, null, null, null);
		if (c.moveToNext()) {
			String value = c.getString(1);
			c.close();
			return value;
		}
		c.close();
    	return null;
    	
    }
    
    //查询某条记录(根据id)
    public String[] fetchRow(Long id){
    	// The array is returned even when no row matches, so a missing id gives 17 nulls.
    	String[] Names = new String[columnName.length-1];
        Cursor cursor = mSQLiteDatabase.query(TABLE_NAME, columnName, ID+"="+id, null, null,  
                null, null, null);  
          
        if(cursor!=null){  
            if(cursor.moveToFirst()){  
                for(int i=0;i <columnName.length-1; i++){  
                	Names[i] = cursor.getString(i+1);
                }  
            }  
            cursor.close();  
        }  
        return Names;  
    }  
      
    //得到所有数据  
    public Cursor getAllDataCur(){  
        //db.query方法会获得一个Cursor  
        return mSQLiteDatabase.query(TABLE_NAME, columnName, null, null, null, null, null);  
    }  
    
    //返回数据库行数  
    public int getRowNum(){  
        // Counts rows by fetching the whole table and reading the cursor's count.
        Cursor c = mSQLiteDatabase.query(TABLE_NAME, columnName, null, null, null, null, null);
        int count = c.getCount();//查询返回数的多少  
        c.close();
        return count;
    } 
    
    //向数据库中插入一条记录，Names为相应的插入数据，长度为columnName.length-1  
    public long insertData(String[] Names){  
    	// A wrong length is logged and -1 is returned, the same value SQLiteDatabase.insert uses
    	// for failure.
    	if (Names.length != columnName.length-1) {
    		Log.i("insertData", "数据格式不对");
			return -1;
		}
        ContentValues cv = new ContentValues();//创建个ContentValues容器  
        for (int i = 1; i < columnName.length; i++) {
			// Names[0] goes to title and Names[16] goes to juShu; numeric text placed in INTEGER
			// columns is stored as an integer by SQLite's column affinity.
			cv.put(columnName[i], Names[i-1]);
		}
        // Passing ID as the null-column hack lets a row whose values are all null still be
        // inserted.
        return mSQLiteDatabase.insert(TABLE_NAME, ID, cv);  
    } 
    
	/* 判断表是否存在 */
    public boolean isTableExists() {
        boolean flag = false;
        if (mSQLiteDatabase != null) {
            // Counts entries in sqlite_master with this table name; the result is false whenever
            // the database has not been opened.
            Cursor cursor = mSQLiteDatabase.rawQuery("select count(*) as c from Sqlite_master  " +
                    "where type ='table' and name ='"
                    + TABLE_NAME + "'", null);
            if (cursor != null) {
                if (cursor.moveToNext()) {
                    int count = cursor.getInt(0);
                    if (count > 0) {
                        flag = true;
                    }
                }
                cursor.close();
            }
        }
        return flag;
    }

    //open打开数据库(读写)  
    public void open(){  
        // Opening fails if the file does not exist yet; openOrCreate handles a first run.
        mSQLiteDatabase = SQLiteDatabase.openDatabase(DATABASE_NAME, null,  
                SQLiteDatabase.OPEN_READWRITE);  
    } 
    
    //openOrCreateDatabase 打开或者创建数据库  
    public void openOrCreate(){  
        mSQLiteDatabase = SQLiteDatabase.openOrCreateDatabase(DATABASE_NAME, null);  
    }
    
    public boolean updateData(int id, String columnName,String columnValue){  
        ContentValues values = new ContentValues();  
        for(int i=0; i<this.columnName.length; i++){
        	// Only a name found in columnName is put. An unknown name leaves values empty, and
        	// SQLiteDatabase.update rejects empty values with an exception.
        	if (this.columnName[i].equals(columnName)) {
        		values.put(columnName, columnValue);
			}
        } 
        return mSQLiteDatabase.update(TABLE_NAME, values, ID + "=" + id, null) > 0;  
    } 
    
    //更新一条记录  
    public boolean updateRow(int id,String[] Names){  
    	// Uses the same 17-entry length rule as insertData; false here looks the same as "no row
    	// with that id".
    	if (Names.length != columnName.length-1) {
    		Log.i("updateRow", "数据格式不对");
			return false;
		}
        ContentValues values = new ContentValues();  
        for(int i=1; i<this.columnName.length; i++){  
            values.put(columnName[i], Names[i-1]);  
        }  
        return mSQLiteDatabase.update(TABLE_NAME, values, ID + "=" + id, null) > 0;  
    }
}
