/*
 * Holder adapter for the list case. It sends each accepted upload to ListViewUploader.updateItem
 * and asks the uploader to create row holders.
 */
package com.zenvaren.albumapp.cache2;

class ListProducer extends HolderAdapter {
    final ListViewUploader uploader;

    ListProducer(ListViewUploader uploader, AbstractDataSource dataSource) {
        super(dataSource);
        this.uploader = uploader;
    }

    @Override
    protected boolean acceptsUpload(int index, int update, ViewState viewState) {
        return uploader.updateItem(index, update);
    }

    @Override
    protected HolderAdapter.ViewHolder createHolder(int position) {
        return uploader.createHolder(position);
    }

}
