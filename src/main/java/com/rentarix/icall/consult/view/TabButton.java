/*
 * TextView tab whose background switches between two drawables, read from attributes, as it is
 * selected or deselected.
 */
package com.rentarix.icall.consult.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.TextView;

import com.rentarix.icall.R;

/**
 *  自定义选项卡选择组建
 *
 */
public class TabButton extends TextView {   
    
    /**
     * This constructor skips init, so both backgrounds stay 0 and the view is not made clickable.
     */
    public TabButton(Context context) {
		super(context);
	}
  
    private int normal_bg_res;    
    private int selected_bg_res;   
       
 
  
    public TabButton(Context context, AttributeSet attrs) {  
        super(context, attrs);
        init(attrs,context);
    }  
  
    public void init(AttributeSet attrs,Context context){  
        setClickable(true);   
        TypedArray typeArray=context.obtainStyledAttributes(attrs, R.styleable.TabButton);         
        
        // Indexes 0 and 1 of the TabButton styleable. A missing attribute yields 0, which
        // setBackgroundResource treats as no background.
        normal_bg_res = typeArray.getResourceId(0, 0);           
        selected_bg_res = typeArray.getResourceId(1, 0);            
          
        typeArray.recycle();  
          
        setBackgroundResource(normal_bg_res);  
    }  
  
	@Override
	public void setSelected(boolean selected) {
		// Only the background changes; super.setSelected is not called, so isSelected() and
		// selector drawables are not updated here.
		if(selected){
			setBackgroundResource(selected_bg_res);
		}else{
			setBackgroundResource(normal_bg_res);
		}
	} 
}
