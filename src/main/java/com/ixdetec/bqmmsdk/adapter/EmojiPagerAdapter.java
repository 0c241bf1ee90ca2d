/*
 * Supplies the keyboard's ViewPager with one fragment per emoji package and draws each package's
 * tab icon. Callers inject the package list, the emoji and emoticon lists keyed by package guid,
 * and the listeners through setters. getItem then picks a fragment class from the package's tab
 * type and flags and hands it the matching data and listeners. setTabIcon follows the same order
 * of checks to choose an icon. getItemPosition makes the pager rebuild every fragment when the
 * data set changes.
 */
package com.ixdetec.bqmmsdk.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.ixdetec.baseframe.bitmap.BitmapCreate;
import com.ixdetec.bqmmsdk.bean.Emoji;
import com.ixdetec.bqmmsdk.bean.EmojiPackage;
import com.ixdetec.bqmmsdk.ui.keyboard.CustomFragment;
import com.ixdetec.bqmmsdk.ui.keyboard.CustomItemListener;
import com.ixdetec.bqmmsdk.ui.keyboard.DefaultPackageFragment;
import com.ixdetec.bqmmsdk.ui.keyboard.EmoticonFragment;
import com.ixdetec.bqmmsdk.ui.keyboard.EmoticonListener;
import com.ixdetec.bqmmsdk.ui.keyboard.EmojiFragment;
import com.ixdetec.bqmmsdk.ui.keyboard.KeyboardListener;
import com.ixdetec.bqmmsdk.ui.keyboard.PackageItemListener;
import com.ixdetec.bqmmsdk.ui.keyboard.PackageLoadState;
import com.ixdetec.bqmmsdk.ui.keyboard.RecommendFragment;
import com.ixdetec.bqmmsdk.ui.keyboard.RecommendListener;
import com.ixdetec.bqmmsdk.ui.keyboard.TabIconProvider;
import com.ixdetec.bqmmsdk.util.DrawableFactory;
import com.ixdetec.sop.api.models.open.modelinfos.Emoticon;
import com.ixdetec.sop.api.models.open.modelinfos.EmoticonPackage;
import com.bumptech.glide.Glide;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class EmojiPagerAdapter extends FragmentStatePagerAdapter implements TabIconProvider{

	private Context context;
	/**
	 * With value 1 there is one page per package; any other value gives a single page for which
	 * getItem builds no fragment.
	 */
	private final int pagerType;
	private List<EmojiPackage> packageList;
	/**
	 * Keyed by package guid; getItem hands the list for a package's guid to its CustomFragment.
	 */
	private Map<String, List<Emoji>> emojiMap = new HashMap<String, List<Emoji>>();
	private Map<String, List<Emoticon>> emoticonMap = new HashMap<String, List<Emoticon>>();
	private KeyboardListener keyboardListener;
	private EmoticonListener stickerListener;
	private RecommendListener emojiListener;
	private CustomItemListener tabListener;
	private List<EmoticonPackage> emoticonPackages;
	private PackageItemListener itemListener;

	public EmojiPagerAdapter(FragmentManager fragmentManager, int pagerType,Context context) {
		super(fragmentManager);
		this.pagerType = pagerType;
		this.context = context;
	}
	

	public List<EmojiPackage> getPackageList() {
		return packageList;
	}


	/**
	 * The tab view's tag holds a map of view names to ids, and the icon view is found through it.
	 * Checks run in this order: tab type "0" uses the recommend asset, tab type "1" loads the
	 * package's preload through Glide, a default package ("0") with no chat-icon path uses the
	 * default asset, and otherwise the chat icon is decoded from its file path.
	 */
	@SuppressLint("NewApi")
	@Override
	public void setTabIcon(int position, View selectedTab) {
		Map<String, Integer> pagerTabMap=(Map<String, Integer>) selectedTab.getTag();
		ImageView tabImage=(ImageView) selectedTab.findViewById(pagerTabMap.get("tabItemImageView"));
		if (packageList.get(position).getTab_type()!=null&&packageList.get(position).getTab_type().equals("0")) {
			tabImage.setImageDrawable(DrawableFactory.loadDrawable("bqmm_recommand3x.png", context));
		}else if (packageList.get(position).getTab_type()!=null&&packageList.get(position).getTab_type().equals("1")) {
			Glide.with(context).load(packageList.get(position).getPreload()).into(tabImage);
		}else if (packageList.get(position).getPathofchatIcon()==null&&packageList.get(position).getIsDefaultPackage().equals("0")) {
			tabImage.setImageDrawable(DrawableFactory.loadDrawable("bqmm_default_chaticon.png", context));
		}else{
			tabImage.setImageBitmap(BitmapCreate.bitmapFromFile(packageList.get(position).getPathofchatIcon(), 60, 40));

		}
	}


	/**
	 * Setters only store the reference; each fragment copies the listeners when getItem creates
	 * it, so they must be set before pages are built to reach them.
	 */
	public void setKeyboardListener(KeyboardListener keyboardListener) {
		this.keyboardListener = keyboardListener;
	}

	public void setItemListener(PackageItemListener itemListener) {
		this.itemListener = itemListener;
	}
	public void setTabListener(CustomItemListener tabListener) {
		this.tabListener = tabListener;
	}

	public void setStickerListener(EmoticonListener stickerListener) {
		this.stickerListener = stickerListener;
	}
	
	public void setEmojiListener(RecommendListener emojiListener) {
		this.emojiListener = emojiListener;
	}
	
	public void setPackageList(List<EmojiPackage> packageList) {
		this.packageList = packageList;
	}

	public void setEmojiMap(Map<String, List<Emoji>> emojiMap) {
		this.emojiMap = emojiMap;
	}
	
	public void setEmoticonPackages(List<EmoticonPackage> emoticonPackages) {
		this.emoticonPackages = emoticonPackages;
	}


	public void setEmoticonMap(Map<String, List<Emoticon>> emoticonMap) {
		this.emoticonMap = emoticonMap;
	}
	@Override
	public int getCount() {
		// A null package list counts as zero pages, so the pager shows nothing until
		// setPackageList is called.
		if (pagerType == 1) {
			return packageList == null ? 0 : packageList.size();
		}else {
			return 1;
		}
	}

	// 设置viewpager含有的fragment
	@Override
	public Fragment getItem(int position) {
		Fragment item = null;
		// This is read before the type check, so position must be a valid index into packageList
		// even when pagerType is not 1.
		EmojiPackage currentPackage = packageList.get(position);
		if (pagerType == 1) {
			// The first match wins: tab type "0", then tab type "1", then the default-package
			// flag, then is_emoji, and otherwise a custom package. Every branch stores the package
			// in the arguments under "face_folder_path".
			if (currentPackage.getTab_type()!=null&&currentPackage.getTab_type().equals("0")) {
				item = new RecommendFragment(position);
				if (emojiListener!=null) {
					((RecommendFragment) item).setRecommendListener(emojiListener);
				}
				// Emoticon packages are passed only when the list is non-empty; otherwise the
				// fragment is left with whatever it holds by default.
				if (emoticonPackages!=null&&emoticonPackages.size()>0) {
					((RecommendFragment) item).setEmoticonPackages(emoticonPackages);
				}
				Bundle bundle = new Bundle();
				bundle.putSerializable("face_folder_path",
						packageList.get(position));
				item.setArguments(bundle);
			}else if (currentPackage.getTab_type()!=null&&currentPackage.getTab_type().equals("1")) {
				item = new EmoticonFragment(position);
				if (stickerListener!=null) {
					((EmoticonFragment) item).setEmoticonListener(stickerListener);
				}
				// The emoticons are looked up by this package's guid; a missing entry leaves the
				// fragment without a list.
				if (emoticonMap!=null&&emoticonMap.get(currentPackage.getGuid())!=null) {
					((EmoticonFragment) item).setEmoticons(emoticonMap.get(currentPackage.getGuid()));
				}
				Bundle bundle = new Bundle();
				bundle.putSerializable("face_folder_path",
						packageList.get(position));
				item.setArguments(bundle);
			}else if (currentPackage.getIsDefaultPackage().equals("0")) {
				// 没有guid且未下载：初始状态
				if ((currentPackage.getGuid() == null || currentPackage.getGuid().equals(""))&&!currentPackage.isIshaddown()) {
					item = new DefaultPackageFragment(position,PackageLoadState.init);
				} else if((currentPackage.getGuid() != null && !currentPackage.getGuid().equals(""))||!currentPackage.isIshaddown()) {
					// This is reached when the guid is non-empty or the package is not yet
					// downloaded. Because the first branch took empty guid with no download, the
					// else below gets only an empty guid together with the downloaded flag.
					item = new DefaultPackageFragment(position,PackageLoadState.inited);
				}else {// 没有guid但已下载：加载失败状态
					item = new DefaultPackageFragment(position, PackageLoadState.initFailed); 
				}
				if (itemListener!=null) {
					((DefaultPackageFragment)item).setItemListener(itemListener);
				}
				((DefaultPackageFragment) item).setKeyboardListener(keyboardListener);
				Bundle bundle = new Bundle();
				bundle.putSerializable("face_folder_path",
						packageList.get(position));
				item.setArguments(bundle);
			}else if (currentPackage.is_emoji()) {
				item = new EmojiFragment(position);
				((EmojiFragment) item).setKeyboardListener(keyboardListener);
				Bundle bundle = new Bundle();
				bundle.putSerializable("face_folder_path",
						packageList.get(position));
				item.setArguments(bundle);
			} else {
				// Any package that is neither recommend, emoticon, default nor emoji ends up here,
				// and its emojis come from emojiMap by guid.
				item = new CustomFragment(position);
				((CustomFragment) item).setKeyboardListener(keyboardListener);
				if (tabListener!=null) {
					((CustomFragment)item).setItemListener(tabListener);
				}
				if (emojiMap!=null&&emojiMap.get(currentPackage.getGuid())!=null) {
					((CustomFragment) item).setEmojis(emojiMap.get(currentPackage.getGuid()));
				}
				Bundle bundle = new Bundle();
				bundle.putSerializable("face_folder_path",
						packageList.get(position));
				item.setArguments(bundle);
			}
		}
		return item ;

	}

	@Override
	public int getItemPosition(Object object) {
		// The class names must match exactly, so a subclass of these fragments falls through to
		// the default. POSITION_NONE makes notifyDataSetChanged destroy and recreate those pages,
		// so a changed package list rebuilds them through getItem.
		if (object.getClass().getName().equals(RecommendFragment.class.getName())||object.getClass().getName().equals(EmojiFragment.class.getName())||object.getClass().getName().equals(CustomFragment.class.getName())||object.getClass().getName().equals(EmoticonFragment.class.getName())||object.getClass().getName().equals(DefaultPackageFragment.class.getName())) {
			return POSITION_NONE;
		} else {
			return super.getItemPosition(object);
		}
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		// Delegates unchanged to FragmentStatePagerAdapter, which calls getItem only when it has
		// no saved fragment for the position.
		return super.instantiateItem(container, position);
	}
}
