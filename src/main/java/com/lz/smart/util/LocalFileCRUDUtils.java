/*
 * Static helpers for Android file handling: writing and reading text, reading and copying bundled
 * assets, creating, deleting, copying and moving files and directory trees, listing entries by
 * name suffix, formatting byte counts and finding storage locations. The class holds no fields, so
 * the methods share no state and need no call order. Directory operations recurse.
 * deleteDirectory, copyFolder, moveDirectory and the two listing methods call themselves for
 * subfolders, and the delete, copy and move walks pass single files to deleteFile, copySingleFile
 * and moveFile. Many methods catch their own exceptions and fail quietly, returning false, an
 * empty string or a partial list where they return anything.
 */
package com.lz.smart.util;

import android.content.Context;
import android.os.Environment;
import android.util.Log;

import com.steel.tools.data.SteelDataType;
import com.steel.tools.file.SteelFileTools;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileFilter;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.FilenameFilter;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

public class LocalFileCRUDUtils {
    /**
     * 保存content到文件
     * 
     * @param content
     * @param localFilePath
     */
    public static void saveContentToFile(String content, String localFilePath) {
        File localFile = null;
        FileOutputStream fos = null;
        try {
            localFile = new File(localFilePath);
            // getParentFile() is null for a bare name with no directory part; the resulting
            // exception is caught by the handler below, so nothing is written.
            if (!localFile.getParentFile().exists()) {
                localFile.getParentFile().mkdirs();
            }
            // Opens without append, so an existing file is truncated and replaced; getBytes()
            // below encodes with the platform default charset.
            fos = new FileOutputStream(localFilePath);
            fos.write(content.getBytes());
            fos.flush();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // Closing in finally runs whether the write succeeded or threw.
            SteelFileTools.closeStream(fos);
        }
    }

    /**
     * 保存content到文件
     * 
     * @param content
     * @param localFile
     */
    public static void saveContentToFile(String content, File localFile) {
        FileOutputStream fos = null;
        try {
            // Same steps as the String overload, taking the File directly; its parent must be
            // non-null for this check.
            if (!localFile.getParentFile().exists()) {
                localFile.getParentFile().mkdirs();
            }
            fos = new FileOutputStream(localFile);
            fos.write(content.getBytes());
            fos.flush();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            SteelFileTools.closeStream(fos);
        }
    }

    /**
     * 读取文件文本内容
     * 
     * @param f 文件
     * @return
     */
    public static String readFile(File f) {
        StringBuffer sbf = null;
        BufferedReader bis = null;
        try {
            // readLine() strips line terminators and the loop appends without adding them back, so
            // a file holding lines "a" and "b" yields "ab".
            bis = new BufferedReader(new FileReader(f));
            String tmpStr = "";
            sbf = new StringBuffer("");
            while ((tmpStr = bis.readLine()) != null) {
                sbf.append(tmpStr);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            SteelFileTools.closeStream(bis);
        }
        // sbf stays null only when opening the reader throws, which maps to an empty string; a
        // failure mid-read returns the lines gathered so far.
        return sbf == null ? "" : sbf.toString();
    }

    /**
     * 获取asset下的内容
     * 
     * @param fileName
     * @return
     */
    public static String getFromAssertFile(Context mContext, String fileName) {
        String returnStr = "";
        InputStream is = null;
        try {
            is = mContext.getResources().getAssets().open(fileName);
            // The buffer is sized from available(), filled by a single read call and decoded as
            // UTF-8.
            int size = is.available();
            // Read the entire asset into a local byte buffer.
            byte[] buffer = new byte[size];
            is.read(buffer);
            // Convert the buffer into a string.
            returnStr = new String(buffer, "UTF-8");

        } catch (Exception e) {
            e.printStackTrace();
            // Any failure while opening or reading yields the initial empty string.
            return returnStr;
        } finally {
            SteelFileTools.closeStream(is);
        }
        return returnStr;
    }

    /**
     * 在指定路径 创建 指定文件名的文件
     * 
     * @param path 某个文件路径
     * @param fileName 指定文件名
     * @return 创建成功?true:false
     */
    public static boolean createFile(String path, String fileName) {
        boolean flag = false;
        try {
            // A separator is appended when missing, so "dir" and "dir/" with name "a.txt" both
            // resolve to dir/a.txt.
            if (!path.endsWith(File.separator)) {
                path = path + File.separator;
            }
            File myFilePath = new File(path + fileName);
            myFilePath.createNewFile();
            // createNewFile() returns false for an existing file, but that result is not checked,
            // so true here means only that no exception was thrown.
            flag = true;
        } catch (Exception e) {
        }
        return flag;
    }

    /**
     * 在指定路径 创建 文件夹
     * 
     * @param path 某个文件路径
     * 
     * @return 创建成功?true:false
     */
    public static boolean createDir(String path) {
        boolean flag = false;
        try {
            if (!path.endsWith(File.separator)) {
                path = path + File.separator;
            }
            File myFilePath = new File(path);
            // mkdirs() also creates missing parents; its result is not checked, so true means no
            // exception occurred, including when the directory already existed.
            myFilePath.mkdirs();
            flag = true;
        } catch (Exception e) {
        }
        return flag;
    }

    /**
     * 判断一个文件夹下面是否包含其它文件
     * 
     * @param path 目录
     * 
     * @return =true 包含/=false 不包含
     */
    public static boolean isContainFile(String path) {
        boolean isCofainFile = false;
        if (!SteelDataType.isEmpty(path)) {
            File file = new File(path);
            // list() returns null for a path that is not a directory, and it counts both files and
            // subfolders, so one empty subfolder is enough for true.
            if (file.exists()
                    && !SteelDataType.isEmpty(file.list())
                    && file.list().length > 0) {
                isCofainFile = true;
            }
        }
        return isCofainFile;
    }

    /**
     * 获得下载文件保存路径
     * 
     * @param filename
     * @param packageName
     * @return
     */
    public static String getSaveFilePath(String filename, String packageName) {
        String rootdir = "";
        // The external storage root is chosen only when it is mounted and both readable and
        // writable; otherwise the app's folder under /data/data is used.
        if (Environment.getExternalStorageState().equals(
                Environment.MEDIA_MOUNTED)) {
            String tmp = Environment.getExternalStorageDirectory()
                    .getAbsolutePath();
            File rootdirFile = new File(tmp);
            if (rootdirFile.canWrite() && rootdirFile.canRead()) {
                rootdir = tmp;
            }
        }
        if (SteelDataType.isEmpty(rootdir)) {
            rootdir = "/data/data/" + packageName;
        }
        Log.i("GGGG", "=====getSaveFilePath===" + rootdir);
        // Example: with no usable external storage, package "com.example" and name "a.apk" give
        // /data/data/com.example/downloadmo/a.apk.
        return rootdir == null ? "" : rootdir + "/downloadmo/" + filename;
    }

    /**
     * 格式化文件大小
     * 
     * @param size
     * @return
     */
    public static String FormetFileSize(long size) {
        String FileSize = "";
        // "#.00" prints exactly two decimals, so 1536 bytes gives 1536/1024.0 = 1.5, formatted
        // "1.50K", and 512 bytes gives "512.00B".
        DecimalFormat df = new DecimalFormat("#.00");
        // Each bound is a power of 1024 (1024, 1048576, 1073741824), and each branch divides by
        // the power below its bound, so the number shown stays under 1024 except in gigabytes.
        if (size < 1024) {
            FileSize = df.format((double) size) + "B";
        } else if (size < 1048576) {
            FileSize = df.format((double) (size / 1024.0)) + "K";
        } else if (size < 1073741824) {
            FileSize = df.format((double) (size / (1024.0 * 1024.0))) + "M";
        } else {
            FileSize = df.format((double) (size / (1024.0 * 1024.0 * 1024.0)))
                    + "G";
        }
        return FileSize;
    }

    /**
     * 获取指定挂载位置下的指定文件所属的跟文件夹
     * 
     * @param parentPath 挂载位置
     * @param fileName 指定文件名
     * @return
     */
    public static String getRootPath(String parentPath, String fileName) {
        String appPath = "";
        // The first character of fileName is dropped before matching, so "/app" becomes "app";
        // fileName must hold at least one character for substring(1).
        fileName = fileName.substring(1);
        if (SteelDataType.isEmpty(parentPath) || SteelDataType.isEmpty(fileName)) {
            return appPath;
        }
        File parentFile = new File(parentPath);
        File[] subFiles = parentFile.listFiles();
        if (!SteelDataType.isEmpty(subFiles) && subFiles.length > 0) {
            for (File subfile : subFiles) {
                // indexOf(...) > 0 needs the name to occur past the first character of the
                // absolute path; a match on a direct child returns parentPath itself.
                if (subfile.getAbsolutePath().indexOf(fileName) > 0) {
                    appPath = parentPath;
                    break;
                } else {
                    // Otherwise the child's own entries are searched one level deeper, and a match
                    // there returns that child's path; the break below leaves only this inner
                    // loop, so later children are still checked and a later match replaces
                    // appPath.
                    File[] thirdfolder = subfile.listFiles();
                    if (!SteelDataType.isEmpty(thirdfolder)
                            && thirdfolder.length > 0) {
                        for (File thirdfile : thirdfolder) {
                            if (thirdfile.getAbsolutePath().indexOf(fileName) > 0) {
                                appPath = subfile.getAbsolutePath();
                                break;
                            }
                        }
                    }
                }
            }
        }
        return appPath;
    }

    /**
     * 删除指定的文件
     * 
     * @param filePath 文件路径
     * @return =true 删除成功 /=false 删除失败
     */
    public static boolean deleteFile(String filePath) {
        boolean flag = false;
        try {
            File myDelFile = new File(filePath);
            // Only existing regular files are removed; directories and missing paths give false,
            // and because delete()'s result is not read, true means the file existed when checked.
            if (myDelFile.exists() && myDelFile.isFile()) {
                myDelFile.delete();
                flag = true;
            }
        } catch (Exception e) {
        }
        return flag;
    }

    /**
     * 删除多级文件夹
     * 
     * @param filePath 文件路径
     * @return =true 删除成功 /=false 删除失败
     */
    public static boolean deleteDirectory(String filePath) {
        boolean flag = false;
        try {
            if (!filePath.endsWith(File.separator)) {
                filePath = filePath + File.separator;
            }
            File dirFile = new File(filePath);
            if (!dirFile.exists() || !dirFile.isDirectory()) {
                return false;
            }
            // Children are removed depth first: files via deleteFile, subdirectories by recursion,
            // and the loop stops at the first false so flag carries it out.
            File[] files = dirFile.listFiles();
            // An empty directory, or one whose listing returns null, counts as already cleared.
            if (files == null || files.length <= 0) {
                flag = true;
            } else {
                for (File file : files) {
                    if (file.isFile()) {
                        flag = deleteFile(file.getAbsolutePath());
                        if (!flag) {
                            break;
                        }
                    } else if (file.isDirectory()) {
                        flag = deleteDirectory(file.getAbsolutePath());
                        if (!flag) {
                            break;
                        }
                    }
                }
            }
            // The directory itself is removed only after all children succeeded; its own delete()
            // result does not change the returned flag.
            if (flag) {
                dirFile.delete();
            }
        } catch (Exception e) {
            return false;
        }
        return flag;
    }

    /**
     * 删除文件或者是文件夹
     * 
     * @param path 文件路径/文件夹路径
     * @return 删除成功:true/失败:false
     */
    public static boolean deleteFileOrFolder(String path) {
        boolean flag = false;
        try {
            File file = new File(path);
            // Dispatches on the kind of entry; a missing path, or one that is neither a file nor a
            // directory, returns false.
            if (file.exists()) {
                if (file.isFile()) {
                    flag = deleteFile(path);
                } else if (file.isDirectory()) {
                    flag = deleteDirectory(path);
                }
            }
        } catch (Exception e) {
        }
        return flag;
    }

    /**
     * 将asset目录下的文件拷贝到新的地址下
     * 
     * @param fileName 文件名
     * @param newPath 目标路径
     * @return boolean
     */
    public static boolean copyAssestFile(Context mContext, String fileName,
            String newPath) {
        InputStream is = null;
        FileOutputStream fos = null;
        boolean returnFlag = false;
        try {
            is = mContext.getAssets().open(fileName);
            // newPath is joined to fileName with no separator added, so it must end with one;
            // newPath "/sdcard/x/" and "db.sqlite" write /sdcard/x/db.sqlite.
            fos = new FileOutputStream(newPath + fileName);
            byte[] buffer = new byte[1024];
            int byteCount = 0;
            // read() returns -1 at end of stream, which ends this 1024-byte copy loop.
            while ((byteCount = is.read(buffer)) > 0) { // 循环从输入流读取
                // buffer字节
                fos.write(buffer, 0, byteCount); // 将读取的输入流写入到输出流
            }
            fos.flush(); // 刷新缓冲区
            returnFlag = true;
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // Output is closed before input, and an exception from closing is ignored and does not
            // change returnFlag.
            try {
                if (fos != null) {
                    fos.close();
                }
                if (is != null) {
                    is.close();
                }
            } catch (Exception e) {

            }
        }
        return returnFlag;
    }

    /**
     * 复制单个文件
     * 
     * @param oldPath String 原文件路径 如：c:/fqf.txt
     * @param newPath String 复制后路径 如：f:/fqf.txt
     */
    public static void copySingleFile(String oldPath, String newPath) {
        FileInputStream inputStream = null;
        FileOutputStream fs = null;
        try {
            File oldFile = new File(oldPath);
            if (oldFile.exists() && oldFile.isFile()) { // 文件存在时
                inputStream = new FileInputStream(oldPath);
                File pathFile = new File(newPath);
                // When newPath names an existing directory, the source name is appended directly
                // with no separator, so such a path needs a trailing one; a missing source copies
                // nothing.
                if (pathFile.isDirectory()) {
                    newPath = newPath + oldFile.getName();
                }
                // FileOutputStream creates or truncates the target; its parent directory must
                // already exist.
                fs = new FileOutputStream(newPath);
                byte[] buffer = new byte[1024];
                int byteCount = 0;
                while ((byteCount = inputStream.read(buffer)) > 0) { // 循环从输入流读取
                    // buffer字节
                    fs.write(buffer, 0, byteCount); // 将读取的输入流写入到输出流
                }
                fs.flush(); // 刷新缓冲区
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            SteelFileTools.closeStream(fs);
            SteelFileTools.closeStream(inputStream);
        }
    }

    /**
     * 复制整个文件夹内容
     * 
     * @param oldPath String 原文件路径 如：c:/fqf
     * @param newPath String 复制后路径 如：f:/fqf/ff
     */
    public static void copyFolder(String oldPath, String newPath) {
        try {
            File sourceDir = new File(oldPath);
            if (sourceDir.exists() && sourceDir.isDirectory()) {
                File targetDir = new File(newPath);
                // The target directory is created before listing, so even an empty source produces
                // an empty copy.
                if (!targetDir.exists()) { // 如果文件夹不存在 则建立新文件夹
                    targetDir.mkdirs();
                }
                String[] fileNames = sourceDir.list();
                File tempFile = null;
                if (fileNames == null || fileNames.length <= 0) {
                    return;
                }
                for (String element : fileNames) {
                    String sourcePath;
                    // Separators are added only when missing, so "a" and "a/" both give "a/x" for
                    // child "x"; copySingleFile therefore receives a full file path here, not a
                    // directory.
                    if (oldPath.endsWith(File.separator)) {
                        sourcePath = oldPath + element;
                    } else {
                        sourcePath = oldPath + File.separator + element;
                    }

                    String targetPath;
                    if (newPath.endsWith(File.separator)) {
                        targetPath = newPath + element;
                    } else {
                        targetPath = newPath + File.separator + element;
                    }
                    tempFile = new File(sourcePath);
                    if (tempFile.isFile()) {
                        copySingleFile(sourcePath, targetPath);
                    } else if (tempFile.isDirectory()) { // 如果是子文件夹
                        // Recursion copies subfolders depth first; a failure inside copySingleFile
                        // is printed there and does not stop the remaining entries.
                        copyFolder(sourcePath, targetPath);
                    }
                }
            }
        } catch (Exception e) {
        }
    }

    /**
     * 获得指定文件夹下面符合特定规律的文件
     * 
     * @param dirPath
     * @param reg
     * @return
     */
    public static ArrayList<File> listFilesByDirPathAndAppointReg(
            String dirPath,
            String reg) {
        ArrayList<File> files = new ArrayList<File>();
        try {
            File file = new File(dirPath);
            if (!file.exists() || !file.isDirectory()) {
                return files;
            }
            // reg is matched as a plain suffix by endsWith, not as a regular expression, and
            // subdirectories whose names match are added too.
            File[] files2 = file.listFiles(getFilterByAppointReg(reg));
            for (File file3 : files2) {
                files.add(file3);
            }
            // A second listing keeps only directories and recurses into each, so this folder's
            // matches come before those of its subfolders; reg ".mp4" yields dir/a.mp4 before
            // dir/sub/b.mp4.
            files2 = file.listFiles(getFileterByDirector());
            for (File file4 : files2) {
                if (file4.isDirectory()) {
                    files.addAll(listFilesByDirPathAndAppointReg(file4.getAbsolutePath(),
                            reg));
                }
            }

        } catch (Exception e) {
        }
        return files;
    }

    /**
     * 获得指定文件夹下面符合特定规律的文件名
     * 
     * @param dirPath
     * @param reg
     * @return
     */
    public static ArrayList<String> listFileNamesByDirPathAndAppointReg(
            String dirPath, String reg) {
        ArrayList<String> files = new ArrayList<String>();
        try {
            File file = new File(dirPath);
            if (!file.exists() || !file.isDirectory()) {
                return files;
            }
            // Same walk as listFilesByDirPathAndAppointReg but collecting bare names, so equal
            // names from different folders appear more than once.
            File[] files2 = file.listFiles(getFilterByAppointReg(reg));
            for (File file3 : files2) {
                files.add(file3.getName());
            }
            files2 = file.listFiles(getFileterByDirector());
            for (File file4 : files2) {
                if (file4.isDirectory()) {
                    files.addAll(listFileNamesByDirPathAndAppointReg(file4.getAbsolutePath(),
                            reg));
                }
            }
        } catch (Exception e) {
        }
        return files;
    }

    /**
     * 获取文件夹文件过滤器，只留下文件夹
     * 
     * @return
     */
    private static FileFilter getFileterByDirector() {
        // Accepts only directories; both listing methods use it to pick the folders to recurse
        // into.
        return new FileFilter() {

            @Override
            public boolean accept(File pathname) {
                if (pathname.isDirectory()) {
                    return true;
                } else {
                    return false;
                }
            }
        };

    }

    /**
     * 获取符合指定规则的文件过滤器
     * 
     * @param reg
     * @return
     */
    private static FilenameFilter getFilterByAppointReg(final String reg) {
        // Accepts any entry whose name ends with reg; a null reg makes endsWith throw, which the
        // callers' catch turns into a partial or empty list.
        return new FilenameFilter() {

            @Override
            public boolean accept(File dir, String filename) {
                return filename.endsWith(reg);
            }
        };
    }

    /**
     * 获取所有的内存卡路径
     * 
     * @return
     */
    public static List<String> getALLMemoryFile() {
        InputStream is = null;
        InputStreamReader isr = null;
        List<String> al = new ArrayList<String>();
        try {
            // Runs the mount command and reads its output line by line; each line is expected to
            // hold the device, then the mount point, separated by spaces.
            Process process = Runtime.getRuntime().exec("mount");
            is = process.getInputStream();
            isr = new InputStreamReader(is);
            String line;
            BufferedReader br = new BufferedReader(isr);
            while ((line = br.readLine()) != null) {
                // Lines mentioning "secure" or "asec" are skipped before the filesystem check,
                // even if they also mention fat or fuse.
                if (line.contains("secure")) {
                    continue;
                }
                if (line.contains("asec")) {
                    continue;
                }
                if (line.contains("fat")) {
                    // For fat or fuse lines the second space-separated column is kept; "/dev/fuse
                    // /storage/emulated fuse rw 0 0" adds "/storage/emulated".
                    String columns[] = line.split(" ");
                    if (columns != null && columns.length > 1) {
                        al.add(columns[1]);
                    }
                } else if (line.contains("fuse")) {
                    String columns[] = line.split(" ");
                    if (columns != null && columns.length > 1) {
                        al.add(columns[1]);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            SteelFileTools.closeStream(is);
            SteelFileTools.closeStream(isr);
        }
        return al;
    }

    /**
     * 移动指定的文件到指定目录
     * 
     * @param srcFileName
     * @param destDirName
     * @return
     */
    public static boolean moveFile(String srcFileName, String destDirName) {
        File srcFile = new File(srcFileName);
        // Only existing regular files are moved; the destination directory is first created with
        // any missing parents.
        if (srcFile.exists() && srcFile.isFile()) {
            // 然后判断目的地址是否存在
            File destDir = new File(destDirName);
            if (!destDir.exists()) {
                destDir.mkdirs();
            }
            // The file keeps its name inside destDirName, and the result is whether renameTo
            // succeeded.
            return srcFile
                    .renameTo(new File(destDirName + File.separator + srcFile.getName()));
        }
        return false;
    }

    /**
     * 移动指定的文件下文件到指定目录
     * 
     * @param srcDirName
     * @param destDirName
     * @return
     */
    public static boolean moveDirectory(String srcDirName, String destDirName) {
        boolean flag = false;
        // 首先判断源地址是否存在，是否是文件夹
        File srcDir = new File(srcDirName);
        if (!srcDir.exists() || !srcDir.isDirectory()) {
            return flag;
        }
        // 然后判断目的地址是否存在
        File destDir = new File(destDirName);
        if (!destDir.exists()) {
            destDir.mkdirs();
        }
        // 移动目录下面的所有文件夹及文件
        File[] sourceFiles = srcDir.listFiles();
        // Files go through moveFile and subfolders recurse into a same-named folder under destDir;
        // the results of these moves are ignored.
        for (File sourceFile : sourceFiles) {
            if (sourceFile.isFile()) {
                // 移动文件
                moveFile(sourceFile.getAbsolutePath(), destDir.getAbsolutePath());
            } else if (sourceFile.isDirectory()) {
                // 移动文件夹
                moveDirectory(
                        sourceFile.getAbsolutePath(),
                        new StringBuilder(String.valueOf(
                                destDir.getAbsolutePath())).append(
                                File.separator).append(sourceFile.getName())
                                .toString());
            }
        }
        // Deleting a directory succeeds only when it is empty, so the returned flag is true only
        // if nothing was left in it.
        flag = srcDir.delete();

        return flag;
    }

}
