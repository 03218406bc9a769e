package com.rentarix.icall.consult.fragment;

/**
 * The consult screens' fragment base; all of it is {@link com.rentarix.icall.ui.BaseFragment}.
 */
public abstract class BaseFragment extends com.rentarix.icall.ui.BaseFragment {
}
