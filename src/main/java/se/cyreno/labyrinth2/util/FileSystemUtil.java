/*
 * Manages files under the app's private files directory and the bundled assets. initialize must
 * run first: it stores that directory as rootPath and passes it to native code, and until then
 * every built path begins with "null". listAssets walks the asset tree into a sorted set of
 * relative paths. copyAsset copies one asset under rootPath unless a file is already there.
 * extractArchive unzips an archive from rootPath into a subdirectory and records each written file
 * in a static set that grows across calls until cleared.
 */
package se.cyreno.labyrinth2.util;

import android.content.Context;
import android.content.res.AssetManager;
import android.util.Log;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Enumeration;
import java.util.TreeSet;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

public class FileSystemUtil {
	private static String rootPath = null;
	private static boolean initialized = true;
	
	private static native void setResourcePath(String path);
	
	public static String getRootPath() {
		return rootPath;
	}
	
	/**
	 * Scan the asset directory hierarchy for files, skipping the
	 * images, webkit and sounds directories.
	 */
	public static TreeSet listAssets(Context context, String path) {
		AssetManager am = context.getAssets();
		
		TreeSet files = new TreeSet();
		
		try {
			String[] contents = am.list(path);
			// The skipped names are checked only at this top level; deeper folders with those
			// names are still walked. Example: with path "" an asset levels/pack1.zip is reached
			// as levels, which is listed, and then added as levels/pack1.zip.
			for(int i = 0; i < contents.length; i++) {
				if(!"images".equals(contents[i]) &&
				   !"webkit".equals(contents[i]) &&
				   !"sounds".equals(contents[i])) {
					collectAssets(am, path, contents[i], files);
				}
			}
		} catch (IOException e) {
			// A failed top-level listing returns an empty set; failures deeper down are logged
			// inside collectAssets and skipped.
			e.printStackTrace();
		}
		
		return files;
	}
	
	public static void initialize(Context context) {
		initialized = true;
		rootPath = context.getFilesDir().getAbsolutePath();
		setResourcePath(rootPath);
	}
	
	private static void collectAssets(AssetManager am, String path, String filename, TreeSet files) {
		// An empty path means the asset root, which takes no separator.
		if(!"".equals(path)) {
			path += "/";
		}
		
		// Names are sorted by the dot alone: a name with a dot counts as a file, and any other
		// name is listed as a folder and recursed into.
		if(filename.contains(".")) {
			files.add(path+filename);
		} else {
			try {
				String[] contents = am.list(path + filename);
				for (int i = 0; i < contents.length; i++) {
	                collectAssets(am, path + filename, contents[i], files);
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}
	
	private static void copyIfMissing(File file, InputStream is) {
	    new File(file.getParent()).mkdirs();

	    // An existing file is never overwritten, but the stream is still closed.
	    boolean exists = file.exists();
	    
	    try {
	    	if(!exists) {
	            OutputStream fos = new FileOutputStream(file);
                byte[] buf = new byte[1024];
                int len = 0;
                // Copies in 1 KB chunks until read returns no more bytes.
                while ((len = is.read(buf)) > 0) {
                    fos.write(buf, 0, len);
                }
                fos.close();
	        }
	    	is.close();
	    } catch (IOException e) {
	    	Log.w("FileSystemUtil", "Error writing "+file, e);
	    }
	}
	
	private static TreeSet extractedFiles = new TreeSet();
	
	public static void extractArchive(String filename, String path) {
		String storePath = path;
		// With no path given, entries go under a directory named like the archive.
		if(storePath == null) {
			storePath = filename;
		}
		
		unzip(rootPath+"/"+filename, storePath);
	}
	
	private static void unzip(String archive, String path) {
		try {
			ZipFile zipFile = new ZipFile(archive);
			@SuppressWarnings("unchecked")
			Enumeration<ZipEntry> e = (Enumeration<ZipEntry>) zipFile.entries();
			
			while(e.hasMoreElements()) {
				ZipEntry entry = e.nextElement();
				InputStream is = new BufferedInputStream(zipFile.getInputStream(entry));
				int count;
				byte data[] = new byte[2048];
				new File(rootPath+"/"+path).mkdirs();
				// Skip entries whose names would leave the target directory
				String targetDir = new File(rootPath+"/"+path).getCanonicalPath() + File.separator;
				// The trailing separator stops a sibling such as levels2 from matching a target of
				// levels; an entry like ../x resolves outside the target and is skipped.
				if(!new File(rootPath+"/"+path+"/"+entry.getName()).getCanonicalPath().startsWith(targetDir)) {
					is.close();
					continue;
				}
				// A folder entry is only created; a file entry gets its parent folders first.
				File target = new File(rootPath+"/"+path+"/"+entry.getName());
				if(entry.isDirectory()) {
					target.mkdirs();
					is.close();
					continue;
				}
				// Parent folders are made for each entry, because a zip need not list folder
				// entries before the files inside them.
				target.getParentFile().mkdirs();
				FileOutputStream fos = new FileOutputStream(rootPath+"/"+path+"/"+entry.getName());
				BufferedOutputStream dest = new BufferedOutputStream(fos, data.length);
				while((count = is.read(data, 0, data.length)) != -1) {
					dest.write(data, 0, count);
				}
				dest.flush();
				dest.close();
				fos.close();
				is.close();
				
				// Full absolute paths are recorded, so the set keeps growing across archives until
				// clearExtractedFiles is called.
				extractedFiles.add(rootPath+"/"+path+"/"+entry.getName());
			}
			zipFile.close();
		} catch (IOException e) {
			// Any I/O error stops the remaining entries; files already written stay on disk and in
			// the set.
			e.printStackTrace();
		}
		
	}
	
	public static TreeSet getExtractedFiles() {
		// Returns the set itself, so callers see later additions and clears.
		return extractedFiles;
	}
	
	public static void clearExtractedFiles() {
		extractedFiles.clear();
	}

	public static native void initDumpBufferForThisThread();

	public static void copyAsset(Context context, String filename) {
		AssetManager am = context.getAssets();
		try {
			InputStream is = am.open(filename);
			copyIfMissing(new File(rootPath+"/"+filename), is);
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
}
