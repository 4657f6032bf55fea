package com.duapps.ad;

public final class R {
	public static final class string {}
	public static final class style {}
	public static final class styleable {
		public static final int RecyclerView_android_orientation = 0;
		public static final int RecyclerView_layoutManager = 1;
		public static final int RecyclerView_reverseLayout = 3;
		public static final int RecyclerView_spanCount = 2;
		public static final int RecyclerView_stackFromEnd = 4;
		public static final int[] RecyclerView = {
			0x010100c4, 0x7f010102, 0x7f010103, 0x7f010104,
			0x7f010105 };
	}
	public static final class id {
		public static final int item_touch_helper_previous_elevation = 0x7f11000b;
	}
	public static final class integer {}
	public static final class dimen {
		public static final int item_touch_helper_max_drag_scroll_per_frame = 0x7f0c014e;
	}
	public static final class attr {
		public static final int layoutManager = 0x7f010102;
		public static final int reverseLayout = 0x7f010104;
		public static final int spanCount = 0x7f010103;
		public static final int stackFromEnd = 0x7f010105;
	}
}
