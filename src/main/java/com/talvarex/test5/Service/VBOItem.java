/*
 * Holds a name, a size and three integer VBO slots.
 */
package com.talvarex.test5.Service;

public class VBOItem {
	public String name = "";
	public int size = 0;
	public int [] VBO=new int[3];

	public VBOItem(String _Name) {
		name = _Name;
	}
}
