/*
 * List adapter that shows Doctor rows on top of AdapterBase2, using list_item_doctor_list2 for
 * each row. init looks up the row's views once and stores them in a Holder. process then fills
 * that holder for the doctor at the given position, through a DoctorCtl built around that doctor.
 */
package com.rentarix.icall.consult.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.rentarix.icall.R;
import com.rentarix.icall.consult.bean.Doctor;
import com.rentarix.icall.consult.view.DoctorCtl;

public class AdapterDoctorList2 extends AdapterBase2<Doctor, AdapterDoctorList2.Holder> {

    public AdapterDoctorList2(Context context) {
        super(context);
        setDisplayPlace(0);
    }

    @Override
    protected int getItemLayout() {
        return R.layout.list_item_doctor_list2;
    }

    @Override
    protected Holder init(int position, View v) {
        // Each view is found by id once here, so process can fill the holder without searching the
        // row again.
        Holder holder = new Holder();
        holder.imgHead = (ImageView) find(R.id.head,v);
        holder.imgOnlineState = (ImageView) find(R.id.online_state, v);
        holder.imgStar = (ImageView) find(R.id.star, v);
        holder.tvName = (TextView) find(R.id.name, v);
        holder.tvHosName = (TextView) find(R.id.hos_name, v);
        holder.tvDuty = (TextView) find(R.id.duty,v);
        holder.tvUnit = (TextView) find(R.id.unit, v);
        holder.tvBeGoodAt = (TextView) find(R.id.be_good_at, v);
        holder.llRelationFlag = (LinearLayout) find(R.id.relation_flag_viewgroup, v);
        holder.imgVipLevel=(ImageView) find(R.id.imgVipLevel,v);
        holder.txtServiceName=(TextView) find(R.id.txtServiceName,v);
        holder.txtDate=(TextView) find(R.id.txtDate,v);
        holder.layerService=(LinearLayout) find(R.id.layerService,v);
        holder.imgLine=(ImageView) find(R.id.mid_line2,v);
        return holder;
    }

    @Override
    protected void process(int position, Holder h) {
        // The position indexes straight into mDatas, so it must lie within the list's range.
        Doctor d = mDatas.get(position);
        // A new controller is built for each bind, so no state carries over from the doctor shown
        // in the row before.
        DoctorCtl ctl = new DoctorCtl(d);
        ctl.inflateGrade(h.imgStar, false);
        ctl.inflateHead(h.imgHead);
        // The result of the relation icon step is passed to inflateUnitIcon, so this call must
        // come before the unit is filled.
        boolean f = ctl.inflateRelationIcon(h.llRelationFlag);
        ctl.inflateOnlineState(h.imgOnlineState);
        ctl.inflateName(h.tvName);
        ctl.inflateHosName(h.tvHosName);
        ctl.inflateDuty(h.tvDuty);
        ctl.inflateUnitIcon(h.tvUnit,f);
        ctl.inflateBegoodat(h.tvBeGoodAt);
        ctl.inflateDate(h.txtDate);
        // One call fills the VIP image, service name, service layer and divider line together.
        ctl.setVipLevelImg(h.imgVipLevel,h.txtServiceName,h.layerService,h.imgLine);
    }
    
    /**
     * Holds one row's views, filled by init and read by process.
     */
    class Holder {
        ImageView imgHead;//头像
        ImageView imgOnlineState;//在线状态
        ImageView imgStar;//星级
        TextView tvName; //姓名
        TextView tvHosName; //医院名称
        TextView tvDuty;
        TextView tvUnit; //科室
        TextView tvBeGoodAt; //擅长
        LinearLayout llRelationFlag; //关系标识
        /**
         * These last four views are filled together by setVipLevelImg in process.
         */
        ImageView imgVipLevel;
        TextView txtServiceName;
        TextView txtDate;
        LinearLayout layerService;
        ImageView imgLine;

    }
}
