package com.zenvaren.albumapp.cache2;

class LoadTaskAdapter implements com.a.a.c.e.b {
	final ResourceSlidingWindow.ContentLoader task;

	LoadTaskAdapter(ResourceSlidingWindow.ContentLoader contentLoader) {
		task = contentLoader;
	}

	@Override
	public Object a(com.a.a.c.e.c job) {
		return loadContent(job);
	}
	
	/**
	 * Asks slotContent for a new task, passing mainType as the slot and the window's item source
	 * as the second argument.
	 */
	public LoadTask loadContent(com.a.a.c.e.c job) {
		DataLog.logDebug("ContentLoader.run index=%s", task.slotIndex);
		return task.slotContent.allocResource(task.mainType,
				task.outer.itemSource);
	}
}
