/*
 * Extracts every entry of a zip archive into a target folder, building each destination as folder
 * + "/" + entry name. Directories are created as needed and file contents are copied in 1024-byte
 * chunks, after which the archive is optionally deleted. Entries whose canonical destination does
 * not lie inside the target folder are skipped.
 */
package com.brinorix.native_tool;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipException;
import java.util.zip.ZipFile;

public class ZipUtil {

    /**
     * 从zip文件中解压缩文件
     * @param zipFilePath zip文件的全路径
     * @param demoFolder 解压缩的目标目录
     * @param canDel 是否删除zip文件
     */
    @SuppressWarnings("unchecked")
    public static void unZipFile(String zipFilePath, String demoFolder, boolean canDel) throws IOException, FileNotFoundException, ZipException {
        final ZipFile zf = new ZipFile(zipFilePath);

        // 获取ZIP文件里所有的entry
        final Enumeration entries = zf.entries();
        // 变量每个entry
        while (entries.hasMoreElements()) {
            // 获得entry
            final ZipEntry ze = (ZipEntry) entries.nextElement();
            // 获得entry的名字
            final String entryName = ze.getName();
            // 计算出全路径名
            final String path = demoFolder + "/" + entryName;
            // 跳过会落到目标目录之外的entry
            if (!new File(path).getCanonicalPath().startsWith(new File(demoFolder).getCanonicalPath() + File.separator)) {
                // Example: with target "/data/out", the entry "../x.txt" gives
                // "/data/out/../x.txt", which is canonically "/data/x.txt". That lacks the
                // "/data/out/" prefix, so the entry is passed over. The appended separator also
                // keeps a sibling such as "/data/out2" from matching.
                continue;
            }
            if (ze.isDirectory()) {
                // 如果是目录，则创建之
                System.out.println("正在创建解压目录 - " + entryName);
                final File decompressDirFile = new File(path);
                if (!decompressDirFile.exists()) {
                    decompressDirFile.mkdirs();
                }
            } else {
                // 如果是是文件，则解压缩之
                System.out.println("正在创建解压文件 - " + entryName);
                // The slash always exists because path was built with one. For target "/data/out"
                // and entry "a/b.txt" this yields "/data/out/a", which is created before writing
                // so that a file still lands even when its directory entry comes later or not at
                // all.
                final String fileDir = path.substring(0, path.lastIndexOf("/"));
                final File fileDirFile = new File(fileDir);
                if (!fileDirFile.exists()) {
                    fileDirFile.mkdirs();
                }
                // 写文件
                BufferedOutputStream bos = new BufferedOutputStream(
                        new FileOutputStream(demoFolder + "/" + entryName));
                final BufferedInputStream bis = new BufferedInputStream(zf.getInputStream(ze));
                int readCount;
                byte[] buffer = new byte[1024];
                while ((readCount = bis.read(buffer)) != -1) {
                    bos.write(buffer, 0, readCount);
                }
                bos.close();
            }
        }
        // The archive is closed before the optional delete, so the file is no longer held open
        // when it is removed.
        zf.close();
        //是否删除zip文件
        if (canDel) {
            File file = new File(zipFilePath);
            // The archive is deleted only when canDel is true, the file still exists and its name
            // ends in ".zip". The result of delete is not checked.
            if (file.exists() && file.getName().endsWith(".zip")) {
                file.delete();
            }
        }

    }
}
