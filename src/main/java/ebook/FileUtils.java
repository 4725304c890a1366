/*
 * Creates files and directories under the external storage root and copies an InputStream into a
 * file there. Every path argument is relative to SDPATH, which ends with a slash.
 */
package ebook;

import android.os.Environment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class FileUtils {
	
	private String SDPATH = null;
	
	public FileUtils(){
		SDPATH = Environment.getExternalStorageDirectory() + "/";
	}
	
	public String getSDPATH(){
		return SDPATH;
	}
	
	/**
	 * createNewFile does nothing if the file already exists, and the File is returned either way.
	 */
	public File createFile(String fileName) throws IOException{
		File file = new File(SDPATH + fileName);
		file.createNewFile();
		return file;
	}
	
	/**
	 * mkdir makes only the last directory level, so the parent must already exist.
	 */
	public File createDir(String dirName) throws IOException{
		File dir = new File(SDPATH + dirName);
		dir.mkdir();
		return dir;
	}
	
	public boolean isExist(String fileName){
		File file = new File(SDPATH + fileName);
		return file.exists();
	}
	
	 public File writeToSDPATHFromInput(String path, String fileName, InputStream input){
		File file = null;
		OutputStream output = null;
		try {
			createDir(path);
			// path and fileName are joined without a separator, so path needs a trailing slash:
			// "books/" and "a.txt" give SDPATH + "books/a.txt".
			file = createFile(path + fileName);
			output = new FileOutputStream(file);
			byte buffer[] = new byte[1024];
			int len;
			while((len = input.read(buffer)) != -1){
				output.write(buffer, 0, len);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}finally{
			try {
				if (output != null)
					output.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		// Null if createFile threw; after a read or write failure, the partly written file. The
		// input stream is left open for the caller.
		return file;
	}
}
