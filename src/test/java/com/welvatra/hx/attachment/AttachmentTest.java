/*
 * Checks the attachment store and the JSON parser under the office test setup. The first test
 * saves a single bean and a list, then reads them back by comma-separated ID strings and checks
 * the file type, intent type and icon filled in on read; the second builds beans from a JSON array
 * and checks those fields and the defaults when values are missing.
 */
package com.welvatra.hx.attachment;

import static org.junit.Assert.*;

import com.gongqian.salary.R;
import com.welvatra.hx.OfficeTest;
import com.welvatra.hx.attachment.bean.AttachmentBean;
import com.welvatra.hx.attachment.json.AttachmentJsonUtil;
import com.welvatra.hx.attachment.service.AttachmentBeanService;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;

import java.util.Arrays;
import java.util.List;

public class AttachmentTest extends OfficeTest {
	/**
	 * Every bean gets the same size and date and a server path of /files/ plus its name; only ID
	 * and name vary, and type, intent and icon are left unset.
	 */
	private static AttachmentBean bean(String fileId, String name) {
		AttachmentBean bean = new AttachmentBean();
		bean.setFileId(fileId);
		bean.setFileName(name);
		bean.setServerPath("/files/" + name);
		bean.setFileSize("1024");
		bean.setCreateTime("2016-03-01");
		return bean;
	}

	@Test
	public void savedAttachmentsAreReadBack() {
		AttachmentBeanService service = new AttachmentBeanService(app);
		String one = service.saveAttachmentBean(bean("", "plan.doc"));
		// f1 keeps its ID, the null-ID bean gets a 32-character one, and each ID is followed by a
		// comma, giving "f1," then 32 characters then ",".
		String ids = service.saveAttachmentList(Arrays.asList(bean("f1", "report.pdf"), bean(null, "sheet.xls")));
		String[] listed = ids.split(",");
		assertTrue(ids.startsWith("f1,") && ids.endsWith(",") && listed.length == 2 && listed[1].length() == 32);

		// The list's ID string already ends in a comma, so appending the single save's ID reads
		// all three rows in one query.
		List<AttachmentBean> read = service.queryAttachmentBean(ids + one);
		assertEquals(3, read.size());
		AttachmentBean pdf = null;
		for (AttachmentBean b : read) {
			pdf = "report.pdf".equals(b.getFileName()) ? b : pdf;
		}
		assertEquals("/files/report.pdf", pdf.getServerPath());
		assertEquals("1024", pdf.getFileSize());
		assertEquals("2016-03-01", pdf.getCreateTime());
		// None of these three were set by bean(), so they are filled in on read for report.pdf.
		assertEquals("pdf", pdf.getFileType());
		assertEquals("application/pdf", pdf.getIntentType());
		assertEquals(R.drawable.file_pdf_icon, pdf.getFileIcon());

		// a saved id counts as saved: both ids are named, both rows read back, and the f1 row is unchanged
		assertEquals("f2,f1,", service.saveAttachmentList(Arrays.asList(bean("f2", "new.pdf"), bean("f1", "again.pdf"))));
		assertEquals(2, service.queryAttachmentBean("f2,f1,").size());
		assertEquals("report.pdf", service.queryAttachmentBean("f1").get(0).getFileName());
	}

	@Test
	public void attachmentJsonBecomesBeans() throws Exception {
		List<AttachmentBean> list = AttachmentJsonUtil.getAttachList(new JSONArray()
				.put(new JSONObject().put("fileId", "f1").put("fileName", "photo.JPG").put("fileUrl", "/files/p.jpg")
						.put("fileSize", "2048").put("createTime", "2016-03-01"))
				.put(new JSONObject().put("fileName", "notes").put("fileUrl", "http://host/notes")));
		AttachmentBean photo = list.get(0);
		assertEquals("f1", photo.getFileId());
		assertEquals("/files/p.jpg", photo.getServerPath());
		assertEquals("2048", photo.getFileSize());
		assertEquals("2016-03-01", photo.getCreateTime());
		// The upper-case JPG name still gets an image intent.
		assertEquals("image/*", photo.getIntentType());
		AttachmentBean notes = list.get(1);
		// The entry without a fileId or a recognised extension gets an empty ID, an empty intent
		// and icon -1.
		assertEquals("", notes.getFileId());
		assertEquals("", notes.getIntentType());
		assertEquals(-1, notes.getFileIcon());
	}
}
