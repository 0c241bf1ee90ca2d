/*
 * Holder adapter for the pager. Uploads go to PageViewUploader.updateItem, which asks for the full
 * bind only when the index equals the current page. Holders come from the uploader's getItem.
 */
package com.zenvaren.albumapp.cache2;

class PageProducer extends HolderAdapter {
    final PageViewUploader uploader;

    PageProducer(PageViewUploader uploader, AbstractDataSource dataSource) {
        super(dataSource);
        this.uploader = uploader;
    }

    @Override
    protected boolean acceptsUpload(int index, int update, ViewState viewState) {
        return uploader.updateItem(index, update, index == uploader.viewPager.getCurrentItem());
    }

    @Override
    protected HolderAdapter.ViewHolder createHolder(int position) {
        return uploader.getItem(position);
    }

}
