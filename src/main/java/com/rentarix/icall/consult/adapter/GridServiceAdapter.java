/*
 * Backs a grid of selectable service items followed by one trailing add cell. addServiceItem puts
 * ServiceItem objects into mAllDatas and then a String marker, and getItemViewType tells the two
 * apart by type, so getView builds either a checkbox cell or an add button. Checkboxes add and
 * remove entries in mSelectItems. A long press on any item turns on the shared delete flag, which
 * shows every delete icon and turns the add cell into a cancel button that turns the flag off
 * again. Delete icons only hand the item to OnDeleteClickListener; removeServiceItem takes it out
 * of both lists.
 */
package com.rentarix.icall.consult.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;

import com.rentarix.icall.R;
import com.rentarix.icall.consult.bean.ServiceItem;

import java.util.ArrayList;
import java.util.List;

public class GridServiceAdapter extends BaseAdapter {
	
	private Context mContext;
	/**
	 * Mixed list of ServiceItem entries and String "add" markers; the view type is chosen by
	 * instanceof, so the marker's text is never read.
	 */
	private List<Object> mAllDatas = new ArrayList<Object>();
	/**
	 * Selection is checked with contains and remove, so matching an item here depends on
	 * ServiceItem equality.
	 */
	private List<ServiceItem> mSelectItems = new ArrayList<ServiceItem>();
	private OnDeleteClickListener mDeleteClickListener;
	private OnAddClickListener mAddClickListener;
	/**
	 * Delete mode for the whole grid, not per item: set by a long press, cleared by the add cell,
	 * and read by every getView call.
	 */
	private boolean delete = false;

	public GridServiceAdapter(Context c, OnDeleteClickListener delLis, OnAddClickListener addLis) {
		mContext = c;
		mDeleteClickListener = delLis;
		mAddClickListener = addLis;
	}
	
	/** 清空datas数据 */
	public void clean() {
		// Clears both lists but leaves the delete flag and does not notify, so the grid keeps its
		// old cells until notifyDataSetChanged is called.
		mAllDatas.clear();
		mSelectItems.clear();
	}
	
	public void cleanSelectItem() {
		mSelectItems.clear();
	}
	
	/** 添加服务项目列表，末尾追加“添加”按钮项 */
	public void addServiceItem(List<ServiceItem> datas) {
		// Null or empty input still appends the add marker, so an empty list gives a single add
		// cell; each call appends another marker unless clean runs first.
		if (datas != null && datas.size() > 0) {
			for (ServiceItem data : datas) {
				mAllDatas.add(data);
			}
		}
		mAllDatas.add(new String("add"));
	}
	
	public void addSelectItem(List<ServiceItem> datas) {
		if (datas != null && datas.size() > 0) {
			for (ServiceItem data : datas) {
				mSelectItems.add(data);
			}
		}
	}
	
	/**
	 * 删除服务项目
	 */
	public void removeServiceItem(ServiceItem si) {
		// Removing from mSelectItems too keeps a deleted item from staying selected; nothing is
		// redrawn until the caller notifies.
		if (mAllDatas.contains(si)) {
			mAllDatas.remove(si);
		}
		if (mSelectItems.contains(si)) {
			mSelectItems.remove(si);
		}
	}
	
	public List<ServiceItem> getSeleteItem(){
		// Returns the live list, so changes made through it change which cells show as checked.
		return mSelectItems;
	}
	
	public boolean isDelete() {
		return delete;
	}
	
	@Override
	public int getCount() {
		return mAllDatas.size();
	}

	@Override
	public Object getItem(int position) {
		return mAllDatas.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public int getViewTypeCount() {
		// Two layouts; this count and the values of getItemViewType must match
		// VIEW_TYPE_SERVICE_ITEM and VIEW_TYPE_ADD so a recycled view always carries the right
		// holder in its tag.
		return 2;
	}

	@Override
	public int getItemViewType(int position) {
		if (getItem(position) instanceof ServiceItem) {
			return 0;
		}
		return 1;
	}

	private static final int VIEW_TYPE_SERVICE_ITEM = 0;
	private static final int VIEW_TYPE_ADD = 1;

	@Override
	public View getView(final int position, View view, ViewGroup parent) {
		LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		int type = getItemViewType(position);
		if (type == VIEW_TYPE_SERVICE_ITEM) {
			ViewHolderItem holder ;
			if (view == null) {
				holder = new ViewHolderItem();
				view = inflater.inflate(R.layout.adapter_service_item, null);
				holder.checkBox = (CheckBox) view.findViewById(R.id.checkBox);
				holder.imgDelete = (ImageView) view.findViewById(R.id.imgDelete);
				view.setTag(holder);
			} else {
				holder = (ViewHolderItem) view.getTag();
			}
			final ServiceItem item = (ServiceItem) getItem(position);
			holder.checkBox.setText(item.getName());
			// Checked state comes from mSelectItems, not the recycled view. The old listener of a
			// reused CheckBox is dropped first, so setting the state here changes no selection.
			holder.checkBox.setOnCheckedChangeListener(null);
			if (mSelectItems.contains(item)) {
				holder.checkBox.setChecked(true);
				holder.checkBox.setTextColor(mContext.getResources().getColor(R.color.white));
			} else {
				holder.checkBox.setChecked(false);
				holder.checkBox.setTextColor(mContext.getResources().getColor(R.color.color_28CCB1));
			}
			holder.checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
				
				@Override
				public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
					// Text colour follows the selection here with the same two colours used when
					// binding, so a tapped cell looks like a rebound one.
					if (buttonView.isChecked()) {
						buttonView.setTextColor(mContext.getResources().getColor(R.color.white));
						mSelectItems.add(item);
					} else {
						buttonView.setTextColor(mContext.getResources().getColor(R.color.color_28CCB1));
						mSelectItems.remove(item);
					}
				}
			});
			holder.checkBox.setOnLongClickListener(new View.OnLongClickListener() {
				
				@Override
				public boolean onLongClick(View v) {
					// Only the first long press redraws; the whole grid is refreshed so every item
					// cell shows its delete icon.
					if (!delete) {
						delete = true;
						notifyDataSetChanged();
					}
					// Returns true so the long press is consumed.
					return true;
				}
			});
			
			// Set again on each bind so the click reports the item at this position, not the one a
			// recycled view last showed.
			holder.imgDelete.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					if (mDeleteClickListener != null) {
						mDeleteClickListener.onDelete(item);
					}
				}
			});
			
			if (delete) {
				holder.imgDelete.setVisibility(View.VISIBLE);
			} else {
				holder.imgDelete.setVisibility(View.GONE);
			}
			
		} else if (type == VIEW_TYPE_ADD) {
			ViewHolderAdd holder;
			if (view == null) {
				holder = new ViewHolderAdd();
				view = inflater.inflate(R.layout.adapter_service_item_add, null);
				holder.btnAdd = (Button) view.findViewById(R.id.btnAdd);
				view.setTag(holder);
			} else {
				holder = (ViewHolderAdd) view.getTag();
			}
			
			// Either ends delete mode or asks for an add; redrawing in both cases makes the icons
			// and button text follow the flag.
			holder.btnAdd.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					handleAddListener();
					notifyDataSetChanged();
				}
			});
			// In delete mode the add cell becomes a text button reading "cancel delete"; otherwise
			// it shows only its add background.
			if (delete) {
				holder.btnAdd.setBackgroundResource(R.drawable.bg_service_item);
				holder.btnAdd.setText("取消删除");
			} else {
				holder.btnAdd.setBackgroundResource(R.drawable.bg_service_item_add);
				holder.btnAdd.setText(null);
			}
			
		}
		return view;
	}

	
	/**
	 * While delete mode is on, a press only ends it and the add listener is not called.
	 */
	private void handleAddListener() {
		if (delete) {
			delete = false;
		} else {
			if (mAddClickListener != null) {
				mAddClickListener.onAddClikc();
			}
		}
	}
	
	/** 删除服务项目点击回调 */
	public interface OnDeleteClickListener {
		public void onDelete(ServiceItem si);
	}
	/** 点击添加服务项目按钮回调 */
	public interface OnAddClickListener {
		public void onAddClikc();
	}
	
	private static class ViewHolderItem {
		CheckBox checkBox;
		ImageView imgDelete;
	}
	
	private static class ViewHolderAdd {
		Button btnAdd;
	}
}
