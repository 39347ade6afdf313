/*
 * Holds the ordered list of selected photos and tells one optional listener the new size after
 * each add, removal, clear or replace. Photos are compared by their data value, which
 * countSameData uses to count repeats and keepMatching uses to filter against another list.
 */
package app.photoeditor.adapter;

import com.prisario.photoeditor.entity.Photo;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

public class SelectedPhotoList {

	private final ArrayList photos = new ArrayList();
	private OnCountChangeListener listener;


	private void notifyCountChanged() {
		if (this.listener != null) {
			this.listener.onCountChanged(photos.size());
		}
	}

	public void add(Photo photo) {
		photos.add(photo);
		notifyCountChanged();
	}

	public void replaceAll(ArrayList list) {
		photos.clear();
		photos.addAll(list);
		notifyCountChanged();
	}

	public void clear() {
		photos.clear();
		notifyCountChanged();
	}

	public ArrayList getPhotos() {
		return photos;
	}

	/**
	 * 计算选中图片相同的数量
	 */
	public int countSameData(Photo imageStoreEntity) {
		int count = 0;
		Iterator it = photos.iterator();
		while (it.hasNext()) {
			Photo photo = (Photo) it.next();
			// The same data selected twice counts as 2.
			if (photo.getData().equals(imageStoreEntity.getData())) {
				count++;
			}
		}
		return count;
	}

	public void keepMatching(List list) {
		ArrayList newPhotos = new ArrayList();
		// Output follows this list's order; for each photo here, every entry in list with equal
		// data is added, and the added objects come from list, not from this one.
		for (Photo photo1 : (ArrayList<Photo>) photos) {
			for (Photo photo2 : (List<Photo>) list) {
				if (photo1.getData().equals(photo2.getData())) {
					newPhotos.add(photo2);
				}
			}
		}
		replaceAll(newPhotos);
	}


	public void removeAt(int index) {
		photos.remove(index);
		notifyCountChanged();
	}

	public void setListener(OnCountChangeListener listener) {
		this.listener = listener;
	}

	// shifts the photo at "from" step by step until it sits at "to"
	public void move(int from, int to) {
		if (from == 0 && to == 0) {
			return;
		}
		// Example: [A, B, C] with from 0 and to 2 swaps positions 0,1 then 1,2, giving [B, C, A].
		// The size does not change, so no count notification follows.
		if (from < to) {
			for (int i = from; i < to; i++) {
				Collections.swap(photos, i, i + 1);
			}
		} else {
			for (int i = from; i > to; i--) {
				Collections.swap(photos, i, i - 1);
			}
		}
	}

	public interface OnCountChangeListener {
		void onCountChanged(int total);
	}
}
