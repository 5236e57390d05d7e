/*
 * Exposes the IAdapter associated with the implementing object.
 */
package com.fenvaza.utils.data;

public interface IAdaptable
{
	public IAdapter getAdapter();
}
