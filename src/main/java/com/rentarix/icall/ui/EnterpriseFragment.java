package com.rentarix.icall.ui;

/**
 * The enterprise (colleagues) page; its screens are EnterpriseContactActivity's. The main
 * screen names it in its log lines about consult user data.
 */
public class EnterpriseFragment extends BaseFragment {
}
