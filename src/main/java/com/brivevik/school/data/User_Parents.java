/*
 * Plain public fields for one student and two parent accounts, each account with an id, a password
 * and a UID; all start as empty strings.
 */
package com.brivevik.school.data;

public class User_Parents {
	public String PinYin = "";
	public String StudentName = "";
	public String StudentID = "";
	public String parentFId = "";
	public String parentFPwd = "";
	public String parentFUID = "";
	public String parentMId = "";
	public String parentMPwd = "";
	public String parentMUID = "";
	
	public User_Parents(){
		
	}
}
