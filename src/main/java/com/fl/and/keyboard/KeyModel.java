/*
 * One key: the layout inflated for it, its label, the value it yields, its width weight and the
 * view id linking the view to that value.
 */
package com.fl.and.keyboard;

public class KeyModel {

	public int style; //resource layout;
	public String tekst;
	public String out_tekst;
	public float weight;
	public int view_id;
	
	public KeyModel(){}
	public KeyModel(int style,String tekst,String out_text,float weight,int view_id){
		this.style = style;
		this.tekst = tekst;
		this.out_tekst = out_text;
		this.weight = weight;
		this.view_id = view_id;
	}
	
}
