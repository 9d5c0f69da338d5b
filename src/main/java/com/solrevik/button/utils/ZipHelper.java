package com.solrevik.button.utils;

import com.jaldatro.common.timber.Timber;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;
import java.util.zip.ZipOutputStream;

public class ZipHelper {
  private static final int BUFFER_SIZE = 4096;

  /**
   * Extracts a zip file specified by the zipFilePath to a directory specified by
   * destDirectory (will be created if does not exists)
   * @param zipFilePath archive path
   * @param destDirectory file path
   * @return names of the extracted file entries
   * @throws java.io.IOException if reading the archive, writing a file or closing the archive fails
   */
  public static List<String> unzip(String zipFilePath, String destDirectory) throws IOException {
    File destDir = new File(destDirectory);
    if (!destDir.exists() && !destDir.mkdir()) {
      Timber.d("Unzip dest not created");
    }

    List<String> resultList = null;
    ZipInputStream zipIn = null;
    try {
      zipIn = new ZipInputStream(new FileInputStream(zipFilePath));

      ZipEntry entry = null;
      if (zipIn != null) {
        entry = zipIn.getNextEntry();
      }

      resultList = new ArrayList<>();
      // The trailing separator stops a sibling such as "dest2" from passing the prefix test for
      // "dest".
      String destCanonicalPath = destDir.getCanonicalPath() + File.separator;
      while (entry != null) {
        String filePath = destDirectory + File.separator + entry.getName();
        if (!new File(filePath).getCanonicalPath().startsWith(destCanonicalPath)) {
          // skip entries that would be written outside the destination directory
        } else if (!entry.isDirectory()) {
          // if the entry is a file, extracts it
          new File(filePath).getParentFile().mkdirs();
          extractFile(zipIn, filePath);
          // Only file entries are listed; directory entries and skipped entries are left out.
          resultList.add(entry.getName());
        } else {
          // if the entry is a directory, make the directory
          File dir = new File(filePath);
          dir.mkdir();
        }
        zipIn.closeEntry();
        entry = zipIn.getNextEntry();
      }
    } catch (Exception e) {
      Timber.e(e);
      throw e;
    } finally {
      if (zipIn != null) {
        zipIn.close();
      }
    }

    return resultList;
  }

  /**
   * Extracts a zip entry (file entry)
   *
   * @param zipIn    stream positioned at the entry to extract
   * @param filePath target file path
   * @throws java.io.IOException if reading or writing fails
   */
  private static void extractFile(ZipInputStream zipIn, String filePath) throws IOException {
    // read returns -1 at the end of the current entry, so this copies one entry only. The next
    // entry is left for getNextEntry.
    BufferedOutputStream bos = new BufferedOutputStream(new FileOutputStream(filePath));
    try {
      byte[] bytesIn = new byte[BUFFER_SIZE];
      int read = 0;
      while ((read = zipIn.read(bytesIn)) != -1) {
        bos.write(bytesIn, 0, read);
      }
    } finally {
      bos.close();
    }
  }

  /**
   * Each entry is named by the part of its path after the last '/'. Two inputs with the same file
   * name make putNextEntry throw. That exception is logged and rethrown, and the remaining files
   * are skipped.
   * @throws java.io.IOException if the archive cannot be created or an input file cannot be read or added
   */
  public void zip(String[] files, String zipFile) throws IOException {
    ZipOutputStream zos = null;
    try {
      FileOutputStream dest = new FileOutputStream(zipFile);
      zos = new ZipOutputStream(new BufferedOutputStream(dest));

      byte data[] = new byte[BUFFER_SIZE];

      for (int i = 0; i < files.length; i++) {
        Timber.i("Adding: %s", files[i]);
        FileInputStream fi = new FileInputStream(files[i]);
        BufferedInputStream origin = new BufferedInputStream(fi, BUFFER_SIZE);
        try {
          ZipEntry entry = new ZipEntry(files[i].substring(files[i].lastIndexOf('/') + 1));

          zos.putNextEntry(entry);
          int count = 0;
          while ((count = origin.read(data, 0, BUFFER_SIZE)) != -1) {
            zos.write(data, 0, count);
          }
        } finally {
          origin.close();
        }
      }
    } catch (Exception e) {
      Timber.e(e);
      throw e;
    } finally {
      if (zos != null) {
        try {
          zos.close();
        } catch (IOException e) {
          Timber.e(e);
        }
      }
    }
  }
}
