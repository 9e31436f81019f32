/*
 * Plain int flag values that can be combined with bitwise OR, for example READONLY | REQUIRED = 3.
 * They match the FormFieldFlags values except that there is no RICHTEXT entry.
 */
package com.dravomex.dynamicpdf.forms;

public class FormFieldFlagsConstant
{
	public static final int NONE = 0;
	public static final int READONLY = 1;
	public static final int REQUIRED = 2;
	public static final int NOEXPORT = 4;
	public static final int MULTILINE = 4096;
	public static final int PASSWORD = 8192;
	public static final int NOTOGGLETOOFF = 16384;
	public static final int RADIO = 32768;
	public static final int PUSHBUTTON = 65536;
	public static final int COMBO = 131072;
	public static final int EDIT = 262144;
	public static final int SORT = 524288;
	public static final int FILESELECT = 1048576;
	public static final int MULTISELECT = 2097152;
	public static final int DONOTSPELLCHECK = 4194304;
	public static final int DONOTSCROLL = 8388608;
	public static final int COMB = 16777216;
	/**
	 * Uses the same bit, 33554432, as FormFieldFlags.RADIOSINUNISON.
	 */
	public static final int RADIOSINUNISONORRICHTEXT = 33554432;
	public static final int COMMITONSELCHANGE = 67108864;

}
