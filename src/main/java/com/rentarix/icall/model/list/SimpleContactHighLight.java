package com.rentarix.icall.model.list;

/**
 * A contact search's hit, as ResourceHandler's name search (101025) types its list; nothing fills or reads it.
 */
public class SimpleContactHighLight {
}
