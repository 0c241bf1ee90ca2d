package com.zenvaren.albumapp.assistant.ui;

class GroupReloadCallback implements AlbumPickerHelper.SelectionListener {
    final SmartGroupListFragment owner;

    GroupReloadCallback(SmartGroupListFragment owner) {
        this.owner = owner;
    }

    /**
     * Removes the group named when the popup opened; status is not used. At zero groups,
     * hasGroups is cleared first so that showEmpty acts.
     */
    @Override
    public void onPicked(int status) {
        this.owner.dataSource.removeEntry(this.owner.getActivity(), this.owner.selectedGroupName);
        int count = this.owner.dataSource.getSize();
        this.owner.updateTitleCount(count);
        if (count == 0) {
            this.owner.hasGroups = false;
            this.owner.loadingView.showEmpty();
        } else {
            this.owner.groupAdapter.bindSource(this.owner.dataSource);
        }

    }
}
