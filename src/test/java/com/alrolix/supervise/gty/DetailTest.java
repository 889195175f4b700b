/*
 * Checks the detail screen against the server started by startServer. A record is first posted as
 * a multipart submission with one photo. It is then opened by its XH, and its bound fields, row
 * visibilities and attachment thumbnail are compared with what was sent. A second screen, opened
 * with an XH that was never submitted, must close its loading dialog and show an empty polluter
 * name and no attachments.
 */
package com.alrolix.supervise.gty;

import static org.junit.Assert.assertEquals;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;

import com.alrolix.supervise.gty.net.ServiceType;
import com.alrolix.supervise.gty.net.UploadParams;
import com.alrolix.supervise.gty.view.PhotoView;
import com.alrolix.supervise.gty.view.RichView;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.xutils.x;

import java.io.File;

public class DetailTest extends AppTestCase {

    @Test
    public void submittedRecordIsShownWithItsAttachment() throws Throwable {
        startServer();
        logIn();
        File photo = photo("现场 1.png");
        UploadParams params = new UploadParams(ServiceType.SUBMIT_XCJC);
        params.addFormData("yhid", "u001");
        // XCQK is sent as the text "null", and the situation field is later expected to show an
        // empty value for it. SFFXWT "0" is what the hidden illegal-type and solution rows are
        // checked against.
        params.addFormData("data", "{\"XH\":\"x100\",\"WRYMC\":\"广州某化工厂\",\"WRYBH\":\"WRY1\","
                + "\"TYSHXYDM\":\"91440101MA00000001\",\"SFFXWT\":\"0\",\"XCQK\":\"null\",\"WTLX\":\"0202\"}");
        params.addBodyParameter(photo.getName(), photo, "application/octet-stream");
        params.setMultipart(true);
        // postSync blocks until the server answers, so the record exists before the detail screen
        // asks for it; the test goes on only if result is "1".
        assertEquals("1", x.http().postSync(params, JSONObject.class).optString("result"));

        DetailActivity detail = open(new Intent(app(), DetailActivity.class).putExtra("XH", "x100"));
        // Fields are bound after an asynchronous load, so the test polls the polluter name rather
        // than reading it at once.
        waitUntil(() -> "广州某化工厂".equals(field(detail, R.id.wrymc).getBindValue()));
        assertEquals("", field(detail, R.id.situation).getBindValue());
        assertEquals("91440101MA00000001", field(detail, R.id.tyshxydm).getBindValue());
        // With TYSHXYDM present, the credit-code row is expected visible, while the WRYBH row is
        // hidden even though WRYBH was sent.
        assertEquals(View.VISIBLE, detail.findViewById(R.id.tyshxydm).getVisibility());
        assertEquals(View.GONE, detail.findViewById(R.id.wrybh).getVisibility());
        assertEquals(View.GONE, detail.findViewById(R.id.inspect_illegal_type).getVisibility());
        assertEquals(View.GONE, detail.findViewById(R.id.inspect_solution).getVisibility());
        LinearLayout attachments = detail.findViewById(R.id.attachments);
        assertEquals(1, attachments.getChildCount());
        PhotoView thumbnail = (PhotoView) attachments.getChildAt(0);
        waitUntil(() -> showsPhoto(thumbnail));

        DetailActivity unknown = open(new Intent(app(), DetailActivity.class).putExtra("XH", "none"));
        Dialog loading = ShadowDialog.getLatestDialog();
        // The latest dialog is read right after opening, so it is this second screen's loading
        // dialog. Waiting for it to close makes sure the load has ended before the fields are
        // read.
        waitUntil(() -> !loading.isShowing());
        assertEquals("", field(unknown, R.id.wrymc).getBindValue());
        // With no record loaded, the illegal-type row stays visible, unlike the SFFXWT "0" record
        // above.
        assertEquals(View.VISIBLE, unknown.findViewById(R.id.inspect_illegal_type).getVisibility());
        assertEquals(0, ((LinearLayout) unknown.findViewById(R.id.attachments)).getChildCount());
    }

    /**
     * The view is cast to RichView by type inference, so an id whose view is not a RichView throws
     * ClassCastException here.
     */
    private static RichView field(DetailActivity activity, int id) {
        return activity.findViewById(id);
    }
}
