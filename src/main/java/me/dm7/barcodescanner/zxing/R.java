package me.dm7.barcodescanner.zxing;

public final class R {
	public static final class color {
		public static final int viewfinder_border=2131100409;
		public static final int viewfinder_laser=2131100410;
		public static final int viewfinder_mask=2131100411;
	}
	public static final class id {
		public static final int camera_preview=2131296495;
		public static final int view_finder_view=2131297122;
	}
	public static final class integer {
		public static final int viewfinder_border_length=2131361833;
		public static final int viewfinder_border_width=2131361834;
	}
	public static final class layout {
		public static final int merge_camera_preview_view_finder=2131427540;
	}
}
