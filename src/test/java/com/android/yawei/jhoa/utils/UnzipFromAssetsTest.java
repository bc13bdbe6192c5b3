package com.android.yawei.jhoa.utils;

import static org.junit.Assert.assertEquals;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class UnzipFromAssetsTest {
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	@Test
	public void unpacksNestedFilesAndOverwritesOldOnes() throws Exception {
		File zip = tmp.newFile("www.zip");
		ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zip));
		out.putNextEntry(new ZipEntry("index.html"));
		out.write("<html>v2</html>".getBytes("UTF-8"));
		out.putNextEntry(new ZipEntry("js/"));
		out.putNextEntry(new ZipEntry("js/app.js"));
		out.write("var v=2;".getBytes("UTF-8"));
		out.close();
		File html = tmp.newFolder("html");
		Files.write(new File(html, "index.html").toPath(), "<html>v1, longer</html>".getBytes("UTF-8"));

		UnzipFromAssets.unzip(zip, html.getPath() + "/");

		assertEquals("<html>v2</html>", new String(Files.readAllBytes(new File(html, "index.html").toPath()), "UTF-8"));
		assertEquals("var v=2;", new String(Files.readAllBytes(new File(html, "js/app.js").toPath()), "UTF-8"));
	}
}
