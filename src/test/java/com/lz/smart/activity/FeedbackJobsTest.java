/*
 * Tests feedback through AppCase's host: record() opens FeedbackActivity and starts log capture,
 * later steps let time pass and read the log file, the WindowUtil timer, the log dialog and the
 * upload page. host.server decides whether uploads succeed and keeps received files under its
 * "uploads" folder. FileUtils.isStop is set directly to end capture, and WindowUtil.time to jump
 * the timer.
 */
package com.lz.smart.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import android.content.Intent;
import android.widget.TextView;

import com.lz.smart.host.AppCase;
import com.lz.smart.log.LogUtil;
import com.lz.smart.music.R;
import com.lz.smart.service.BootOkServer;
import com.lz.smart.util.FileUtils;
import com.lz.smart.util.LocalFileCRUDUtils;
import com.lz.smart.view.WindowUtil;

/**
 * Problem feedback: the log capture and its timer, the log dialog, and the log upload.
 */
public class FeedbackJobsTest extends AppCase {

	/**
	 * The capture file in FileUtils.ERROR_PATH that the assertions read.
	 */
	private static final File LOG = new File(FileUtils.ERROR_PATH, "0002.log");

	/**
	 * Clicks the play/stop poster, then the start-record button, and waits 1000 ms.
	 */
	private FeedbackActivity record() throws Exception {
		FeedbackActivity feedback = host.launch(FeedbackActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), FeedbackActivity.class));
		feedback.findViewById(R.id.feedback_playstop_poster).performClick();
		feedback.findViewById(R.id.feedback_start_record).performClick();
		host.run(1000);
		return feedback;
	}

	private static String text(android.app.Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	@Test
	public void recordingCapturesTheAppsLog() throws Exception {
		record();
		assertTrue(WindowUtil.isLogShown());
		LogUtil.i("FeedbackJobsTest", "a line while recording");
		host.run(1000);
		assertTrue(LocalFileCRUDUtils.readFile(LOG).contains("I/FeedbackJobsTest: a line while recording"));
		// Setting isStop ends the capture; a line logged after it must be missing from the file.
		FileUtils.isStop = true;
		host.run(500);
		LogUtil.i("FeedbackJobsTest", "a line after the capture stopped");
		host.run(500);
		assertTrue(!LocalFileCRUDUtils.readFile(LOG).contains("after the capture stopped"));
	}

	@Test
	public void theLastPosterShowsTheContactDialog() throws Exception {
		FeedbackActivity feedback = host.launch(FeedbackActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), FeedbackActivity.class));
		feedback.findViewById(R.id.feedback_otherideas_poster).performClick();
		assertEquals(android.view.View.VISIBLE, feedback.findViewById(R.id.feedback_dialog_root).getVisibility());
	}

	@Test
	public void theTimersEndOpensTheLogDialogWhoseContinueRecordsAgain() throws Exception {
		// This test starts BootOkServer first, then records.
		host.startService(new Intent(RuntimeEnvironment.getApplication(), BootOkServer.class));
		record();
		// Five minutes have passed.
		WindowUtil.time = 300;
		host.run(3000);
		// At the timer's end the top screen must be LogDialogActivity; its continue button must
		// show the log window again with capture running.
		assertTrue(host.top() instanceof LogDialogActivity);
		host.top().findViewById(R.id.logdialog_continue).performClick();
		host.run(1000);
		assertTrue(WindowUtil.isLogShown());
		assertTrue(!FileUtils.isStop);
	}

	@Test
	public void theUploadSendsTheZipAndShowsTheCode() throws Exception {
		record();
		LogUtil.i("FeedbackJobsTest", "the problem happened");
		host.run(500);
		File uploads = new File(host.server.dir, "uploads");
		// Counted first so exactly one new file must arrive.
		int before = uploads.list().length;
		UploadLogActivity upload = host.launch(UploadLogActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), UploadLogActivity.class));
		upload.findViewById(R.id.upload_upload).performClick();
		host.run(4000);
		assertEquals(before + 1, uploads.list().length);
		assertEquals("上传成功，感谢您的反馈！", text(upload, R.id.finish_tip));
		assertTrue(text(upload, R.id.finish_logname).startsWith("错误码：0002-"));
		// After a successful upload the error folder must be gone.
		assertTrue(!new File(FileUtils.ERROR_PATH).exists());
		FeedbackActivity feedback = host.launch(FeedbackActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), FeedbackActivity.class));
		// FeedbackActivity opened afterwards must show the same error code as the upload page.
		assertEquals(text(upload, R.id.finish_logname), text(feedback, R.id.feedback_errorcode));
	}

	@Test
	public void aFailedUploadSaysSoAndKeepsTheLog() throws Exception {
		record();
		// Capture is stopped and the server taken offline, so the upload must fail and the log
		// file must remain.
		FileUtils.isStop = true;
		host.server.offline = true;
		UploadLogActivity upload = host.launch(UploadLogActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), UploadLogActivity.class));
		upload.findViewById(R.id.upload_upload).performClick();
		host.run(4000);
		assertEquals("上传失败，请重新上传", text(upload, R.id.finish_tip));
		assertTrue(LOG.exists());
	}
}
