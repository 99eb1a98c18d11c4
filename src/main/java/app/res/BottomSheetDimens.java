/*
 * Holds a single static integer constant, readable without creating an instance.
 */
package app.res;

public final class BottomSheetDimens
{
	public static final int bottomsheet_default_sheet_width = 2131165264;
}
