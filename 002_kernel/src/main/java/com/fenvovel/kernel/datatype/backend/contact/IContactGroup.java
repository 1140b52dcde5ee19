package com.fenvovel.kernel.datatype.backend.contact;

import com.fenvovel.kernel.datatype.backend.IFolderNode;

/**
 * Generic contact group representation.
 *
 */
public interface IContactGroup extends IFolderNode {

}
