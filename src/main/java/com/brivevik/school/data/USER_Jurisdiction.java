package com.brivevik.school.data;

//用户权限 Null无权限 Student学生 Parents家长 Janitors校工 Teacher老师 Messager管理员  Principal校长 
public enum USER_Jurisdiction{
		/**
		 * Ordinals follow declaration order, so reordering changes any comparison or storage based
		 * on ordinal.
		 */
		Null,Student,Parents,Janitors,Teacher,Principal,Messager,
	
}
