/*
 * Resolves the external storage root and creates fixed two-level directory trees under it,
 * returning the inner directory's path. Each Get method calls getSDCardPath, then makes the outer
 * directory before the inner one, because mkdir creates only one level.
 */
package ebook;

import android.os.Environment;

import java.io.File;

/**
 * 程序目录设置的类
 */
public class SystemSetting {
	
	/**
	 * 获得SD卡路径
	 */
	public static String getSDCardPath(){ 
        File sdDir = null;
        if (isSDcardExist()){
        	//获取根目录   
            sdDir = Environment.getExternalStorageDirectory(); 
        }
        // When storage is not mounted, sdDir stays null and this toString throws
        // NullPointerException, so callers need mounted storage.
        return sdDir.toString();
    }
    
    /**  
     * 判断SDCard是否存在
     */ 
	public static boolean isSDcardExist(){
        // Only the MEDIA_MOUNTED state counts; a read-only mount returns false.
        return Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
    }
    
    /**
	     * 在SD卡上创建文件夹
	     */
	    public static String GetSXHZVideo(){
	    	File file;	    		
	    	String SXHZVediopath= getSDCardPath()+"/SXHZVideo";
	    	file = new File(SXHZVediopath);
	    	// mkdir results are not checked, so the path is returned even if creation failed.
	    	if (!file.exists())
	    		file.mkdir();
	    	SXHZVediopath = SXHZVediopath + "/video";
	    	file = new File(SXHZVediopath);
	    	if (!file.exists())
	    		file.mkdir();
	    	return file.getAbsolutePath();
	    }
   
   /**
    * 在SD卡上创建文件夹
    */
   public static String GetCqDownVideo(){
   	File file;	    		
   	String dirPath= getSDCardPath()+"/CqDownVideo";
   	file = new File(dirPath);
   	if (!file.exists())
   		file.mkdir();
   	dirPath = dirPath + "/video";
   	file = new File(dirPath);
   	if (!file.exists())
   		file.mkdir();
   	return file.getAbsolutePath();
   }
   
   
   /**  
    * 在SD卡上创建文件夹
    */
   public static String GetCqDownImage(){
	   	File file;	    		
	   	// Shares the CqDownVideo parent with GetCqDownVideo and GetCqDownTxt, so the three methods
	   	// give root/CqDownVideo/video, image and txt.
	   	String dirPath= getSDCardPath()+"/CqDownVideo";
	   	file = new File(dirPath);
	   	if (!file.exists())
	   		file.mkdir();
	   	dirPath = dirPath + "/image";
	   	file = new File(dirPath);
	   	if (!file.exists())
	   		file.mkdir();
	   	return file.getAbsolutePath();
   }
   
   /**  
    * 在SD卡上创建文件夹 
    */
   public static String GetCqDownTxt(){
	   	File file;	    		
	   	// This is the directory that FileHelper.downloadbookFile writes into; for root R the
	   	// result is R/CqDownVideo/txt.
	   	String dirPath= getSDCardPath()+"/CqDownVideo";
	   	file = new File(dirPath);
	   	if (!file.exists())
	   		file.mkdir();
	   	dirPath = dirPath + "/txt";
	   	file = new File(dirPath);
	   	if (!file.exists())
	   		file.mkdir();
	   	return file.getAbsolutePath();
}
}
