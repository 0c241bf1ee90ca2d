package com.ixdetec.bqmmsdk.ui.keyboard;

import com.ixdetec.sop.api.models.open.modelinfos.Emoticon;

/** A tapped emoticon of a server package's page. */
public interface EmoticonListener {
    void onEmoticonClick(Emoticon emoticon);
}
