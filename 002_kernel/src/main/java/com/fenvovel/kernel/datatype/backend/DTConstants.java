/*
 * Holds integer codes for tree node types, folder deletability and mapping actions, and turns a
 * type or action code back into an upper-case label.
 */
package com.fenvovel.kernel.datatype.backend;

public class DTConstants {

	public static interface TreeNodeType{

		public static final int CONTACT = 1;
		public static final int CONTACT_GROUP = 2;
		public static final int FAVORITE = 3;
		public static final int FAVORITE_CATEGORY = 4;
		public static final int RECENT_STOP = 5;
		public static final int STOP = 6;
	}
	
	public static interface FolderNode{
		public static final int DELETABLE = 0;
		public static final int NON_DELETABLE = 1;
	}
	
	public static interface TreeNodeMappingAction {
		
		/**
		 * At 31 and 32, these stay distinct from the node type codes 1 to 6, which toString relies
		 * on because both sets share one switch.
		 */
		public static final int ADD_MAPPING = 31;
		public static final int DELETE_MAPPING = 32;
	}
	
	/**
	 * FolderNode values are not handled separately: 0 falls to UNKNOWN and 1 matches CONTACT,
	 * while toString(4) gives "FAVORITE CATEGORY" and toString(31) gives "ADD MAPPING".
	 */
	public static String toString(int type){
		
		switch(type){
			case TreeNodeType.CONTACT:
				return "CONTACT";
			case TreeNodeType.CONTACT_GROUP:
				return "CONTACT GROUP";
			case TreeNodeType.FAVORITE:
				return "FAVORITE";
			case TreeNodeType.FAVORITE_CATEGORY:
				return "FAVORITE CATEGORY";
			case TreeNodeType.RECENT_STOP:
				return "RECENT STOP";
			case TreeNodeType.STOP:
				return "STOP";
			case TreeNodeMappingAction.ADD_MAPPING:
				return "ADD MAPPING";
			case TreeNodeMappingAction.DELETE_MAPPING:
				return "DELETE MAPPING";
			default:
				return "UNKNOWN";
		}
	}
}
