package net.tordavex.familylocationsad;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.preference.PreferenceManager;

import dropboxserver.DropboxServer;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.nio.file.Files;

import javax.imageio.ImageIO;

import org.appcelerator.titanium.TiApplication;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ClientTest
{
	@Rule
	public TemporaryFolder folder = new TemporaryFolder();
	private DropboxServer server;

	@Before
	public void linkClient() throws IOException
	{
		server = new DropboxServer(folder.getRoot(), "Test User", 42, "NO");
		server.start("127.0.0.1", 443);
		store("/a.txt", "hello");
		// These are the two preference keys DropboxModule.getAPI reads. With both present, the
		// session is built with an access token pair instead of an unlinked one.
		PreferenceManager.getDefaultSharedPreferences(TiApplication.getInstance()).edit()
			.putString("Dropbox.Key", "token").putString("Dropbox.Secret", "tokensecret").commit();
		Scripts.launch();
		// fail keeps only e.error, so tests can check for a status code or word inside it with
		// contains.
		Scripts.run("var dropbox = require('com.Ox82.dropbox'); dropbox.createSession({key: 'appkey', secret: 'appsecret'});"
			+ "var client = dropbox.createClient(), result, progress = [];"
			+ "function done(e) { result = e; } function fail(e) { result = {error: e.error}; }");
	}

	@After
	public void stopServer()
	{
		server.stop();
	}

	private File store(String path, String text) throws IOException
	{
		// The server's files live in a "dropbox" folder under the temp root; for example,
		// store("/a.txt") writes root/dropbox/a.txt.
		File file = new File(folder.getRoot(), "dropbox" + path);
		file.getParentFile().mkdirs();
		return Files.writeString(file.toPath(), text).toFile();
	}

	/** Runs a client call whose callbacks set result, serves the JavaScript thread until one has, and gives it. */
	private static String call(String script, String answer) throws InterruptedException
	{
		// Clearing result first means a value left over from an earlier call cannot end the wait
		// before this call's callback runs.
		Scripts.run("result = undefined; " + script);
		Scripts.await("result");
		return Scripts.run(answer);
	}

	@Test
	public void loadAccountInfo() throws Exception
	{
		// The expected quota value, 5, is the byte length of "hello", the only stored file.
		assertEquals("Test User 42 NO 5", call("client.loadAccountInfo({success: done, error: fail});",
			"[result.displayName, result.userId, result.country, result.quota.normal].join(' ')"));
	}

	@Test
	public void loadMetadataListsAndKnowsUnchangedAndMissing() throws Exception
	{
		store("/docs/b.txt", "bee");
		// "bee" is 3 bytes, so totalBytes is 3 and the readable size is "3 bytes".
		assertEquals("true /docs/b.txt 3 3 bytes", call("client.loadMetadata({path: '/docs', success: done, error: fail});",
			"[result.isDirectory, result.contents[0].path, result.contents[0].totalBytes, result.contents[0].humanReadableSize].join(' ')"));
		String hash = Scripts.run("result.hash");
		// Sending back the hash of the listing just received, with nothing changed, calls
		// unchanged instead of success.
		assertEquals("unchanged", call("client.loadMetadata({path: '/docs', hash: '" + hash + "', success: done, error: fail,"
			+ " unchanged: function() { result = 'unchanged'; }});", "result"));
		assertTrue(call("client.loadMetadata({path: '/none', success: done, error: fail});", "result.error").contains("404"));
	}

	@Test
	public void loadThumbnail() throws Exception
	{
		ImageIO.write(new BufferedImage(640, 480, BufferedImage.TYPE_INT_RGB), "png", new File(folder.getRoot(), "dropbox/p.png"));
		// A 640x480 image fitted into 320x240 keeps its 4:3 shape, so it fills the box exactly at
		// 320x240.
		assertEquals("image/png 320x240", call("client.loadThumbnail({path: '/p.png', size: dropbox.THUMB_BESTFIT_320_240,"
			+ " success: done, error: fail});", "result.thumbnail.mimeType"
			+ " + ' ' + javax.imageio.ImageIO.read(result.thumbnail.inputStream).width + 'x' + javax.imageio.ImageIO.read(result.thumbnail.inputStream).height"));
		// A text file has no thumbnail, and the error is expected to carry 415.
		assertTrue(call("client.loadThumbnail({path: '/a.txt', success: done, error: fail});", "result.error").contains("415"));
	}

	@Test
	public void copyPath() throws Exception
	{
		assertEquals("/c.txt hello", call("client.copyPath({fromPath: '/a.txt', toPath: '/c.txt', success: done, error: fail});",
			"result.path") + " " + Files.readString(new File(folder.getRoot(), "dropbox/c.txt").toPath()));
		// The first copy created /c.txt, so the same copy again is expected to fail with 403.
		assertTrue(call("client.copyPath({fromPath: '/a.txt', toPath: '/c.txt', success: done, error: fail});", "result.error").contains("403"));
	}

	@Test
	public void movePath() throws Exception
	{
		assertEquals("/m.txt false", call("client.movePath({fromPath: '/a.txt', toPath: '/m.txt', success: done, error: fail});",
			"result.path") + " " + new File(folder.getRoot(), "dropbox/a.txt").exists());
	}

	@Test
	public void createFolder() throws Exception
	{
		assertEquals("/new true", call("client.createFolder({path: '/new', success: done, error: fail});",
			"result.path + ' ' + result.isDirectory"));
	}

	@Test
	public void deletePath() throws Exception
	{
		// A successful delete passes an empty object to done, and the source file is gone from
		// disk.
		assertEquals("{} false", call("client.deletePath({path: '/a.txt', success: done, error: fail});", "JSON.stringify(result)")
			+ " " + new File(folder.getRoot(), "dropbox/a.txt").exists());
	}

	@Test
	public void loadFileReportsProgressAndCanBeCancelled() throws Exception
	{
		// For a small file, the last progress value pushed is 1.
		assertEquals("hello 1", call("client.loadFile({path: '/a.txt', success: done, error: fail,"
			+ " progress: function(e) { progress.push(e.progress); }});", "result.file.text + ' ' + progress.pop()"));
		// 1 << 20 is 1,048,576 bytes, so the cancel issued from the first progress callback lands
		// while the transfer is still running and ends in an error that mentions "Partial".
		store("/big.txt", "x".repeat(1 << 20));
		assertTrue(call("client.loadFile({path: '/big.txt', success: done, error: fail,"
			+ " progress: function(e) { client.cancelFileLoad('/big.txt'); }});", "result.error").contains("Partial"));
	}

	@Test
	public void uploadFileFromFileAndBlobAndKeepsConflicts() throws Exception
	{
		File local = new File(folder.getRoot(), "local.txt");
		Files.writeString(local.toPath(), "local");
		String rev = call("client.uploadFile({path: '/a.txt', file: Ti.Filesystem.getFile('" + local + "'), success: done, error: fail,"
			+ " progress: function(e) { progress.push(e.progress); }});", "result.rev");
		assertEquals("local", Files.readString(new File(folder.getRoot(), "dropbox/a.txt").toPath()));
		// With overwrite false and a parentRev that does not match, the upload is kept beside the
		// original as "/a (1).txt" instead of replacing it. This one sends the file's contents
		// from read() rather than the file itself.
		assertEquals("/a (1).txt", call("client.uploadFile({path: '/a.txt', file: Ti.Filesystem.getFile('" + local + "').read(),"
			+ " overwrite: false, parentRev: 'stale', success: done, error: fail});", "result.path"));
		assertEquals("local", Files.readString(new File(folder.getRoot(), "dropbox/a (1).txt").toPath()));
		assertTrue(!rev.isEmpty());
		Files.writeString(local.toPath(), "x".repeat(1 << 20));
		assertTrue(call("client.uploadFile({path: '/big.txt', file: Ti.Filesystem.getFile('" + local + "'), success: done, error: fail,"
			+ " progress: function(e) { client.cancelFileUpload('/big.txt'); }});", "result.error").contains("Partial"));
		// A missing local file fails when uploadFile is called, before any callback, so the
		// script's catch sees the message.
		assertEquals("Can't read file", Scripts.run("try { client.uploadFile({path: '/b.txt', file: Ti.Filesystem.getFile('/none')}) }"
			+ " catch (e) { e.message.indexOf(\"Can't read file\") >= 0 ? \"Can't read file\" : e.message }"));
	}

	@Test
	public void sharePath() throws Exception
	{
		assertTrue(call("client.sharePath({path: '/a.txt', success: done, error: fail});", "result.url + ' ' + (result.expires != null)")
			.matches("https://127.0.0.1\\S*/a.txt true"));
	}

	@Test
	public void searchPath() throws Exception
	{
		store("/docs/Hello.md", "#");
		store("/docs/other.md", "#");
		// The query matches regardless of case, so 'hEll' finds Hello.md but not other.md.
		assertEquals("/docs/Hello.md", call("client.searchPath({path: '/', query: 'hEll', success: done, error: fail});",
			"result.entries.map(function(e) { return e.path; }).sort().join(' ')"));
	}

	@Test
	public void getRevisionsAndRestorePath() throws Exception
	{
		store("/a.txt", "second");
		// The upload source is written by store, so it also sits in the server folder as /x. The
		// test then expects two revisions of /a.txt, with entries[1] holding "second"; restoring
		// it puts "second" back on disk.
		call("client.uploadFile({path: '/a.txt', file: Ti.Filesystem.getFile('" + store("/x", "third") + "').read(), success: done});", "result");
		assertEquals("2", call("client.getRevisions({path: '/a.txt', success: done, error: fail});", "result.entries.length"));
		String rev = Scripts.run("result.entries[1].rev");
		assertEquals("/a.txt", call("client.restorePath({path: '/a.txt', rev: '" + rev + "', success: done, error: fail});", "result.path"));
		assertEquals("second", Files.readString(new File(folder.getRoot(), "dropbox/a.txt").toPath()));
	}

	@Test
	public void unlinkedClientGetsError() throws Exception
	{
		// unlink drops the stored link, so a client created afterwards is expected to fail with an
		// error that mentions "Unlinked".
		Scripts.run("dropbox.createSession({}).unlink();");
		assertTrue(call("dropbox.createClient().loadAccountInfo({success: done, error: fail});", "result.error").contains("Unlinked"));
	}
}
