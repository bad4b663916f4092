/*
 * Connects ActivityViewStatus's pager and bottom ad holder to their layout views, looking each one
 * up by id and checking its type. unbind clears both fields and the target, and a second call
 * throws IllegalStateException because the target is already null.
 */
package com.evtatro.whatsapp.status.saver.ui.status;

import android.view.View;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.evtatro.whatsapp.status.downloader.video.image.saver.R;
import com.evtatro.whatsapp.status.saver.util.ViewPagerFixed;

public class ActivityViewStatus_ViewBinding implements Unbinder {
    private ActivityViewStatus target;

    public ActivityViewStatus_ViewBinding(ActivityViewStatus target, View source) {
        this.target = target;

        target.vpContent = Utils.findRequiredViewAsType(source, R.id.vp_content, "field 'vpContent'", ViewPagerFixed.class);
        target.llAdHolderBottom = Utils.findRequiredViewAsType(source, R.id.ll_ad_holder_bottom, "field 'llAdHolderBottom'", LinearLayout.class);
    }

    @Override
    public void unbind() {
        ActivityViewStatus target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.vpContent = null;
        target.llAdHolderBottom = null;
    }
}
