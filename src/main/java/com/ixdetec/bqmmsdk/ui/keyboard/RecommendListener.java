package com.ixdetec.bqmmsdk.ui.keyboard;

import com.ixdetec.sop.api.models.open.modelinfos.EmoticonPackage;

/** The download button of a server package in the recommend page. */
public interface RecommendListener {
    void onDownload(EmoticonPackage emoticonPackage);
}
