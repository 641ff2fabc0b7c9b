/*
 * Holds a drawing's height and width as short values, so each lies in the range -32768 to 32767.
 */
package jp.co.alridor.smartGBOOK.navi.data;

public class ZGRL_SIZE {
	private short	unHigth;				/*	図面縦幅	*/
	private short	unWidth;				/*  図面横幅	*/

	public void setUnWidth(final short unWidth) {
		this.unWidth = unWidth;
	}			/*	図面横幅	*/

	public short getUnWidth() {
		return this.unWidth;
	}			/*	図面縦幅	*/

	public void setUnHigth(final short unHigth) {
		this.unHigth = unHigth;
	}			/*	図面縦幅	*/

	public short getUnHigth() {
		return this.unHigth;
	}
}
