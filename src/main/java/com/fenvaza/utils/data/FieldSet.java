/*
 * Holds Fields in a fixed-size array indexed by position, plus a separate array of key Fields. The
 * add methods create a Field in an empty slot, or reuse the existing one and only replace its
 * value, so a key is registered only when its Field is created. getKey needs exactly one
 * registered key.
 */
package com.fenvaza.utils.data;

public class FieldSet 
{
	private Field [ ] fields =null;
	private Field []  keys   =null;	// If the adapter is a composite key adapter, then we have more than one key!
	/**
	 * Keys registered so far and the next free index in keys; adding more than keysCount keys
	 * throws ArrayIndexOutOfBoundsException.
	 */
	private int insertedKeys;
	private boolean dirty;

	public FieldSet(int fieldCount)
	{
		this(fieldCount,1);
	}

	public FieldSet(int fieldCount,int keysCount)
	{
		fields = new Field[fieldCount];
		keys   = new Field[keysCount];
		insertedKeys = 0;
	}

	public boolean isDirty()
	{
		return dirty;
	}
	public void setDirty(boolean dirty)
	{
		this.dirty=dirty;
	}

	public Field[] getFields()
	{
		return fields;
	}

	public void setFields(Field[] f)
	{
		fields=f;
	}

	public void add(int pos, int type, Object v)
	{
		add(pos, type, v, false);
	}
	public Field add(int pos, int type, Object v, boolean key) 
	{
		Field f = null;
		if(fields[pos]==null) 
		{
			f = new Field(pos,type);
			f.setValue(v);
			f.setKey(key);
			fields[pos] = f;
			if (key) 
			{
				keys[insertedKeys++] = f;
			}
		} else {
			f = fields[pos];
			f.setValue(v);
		}
		// Needed because setValue(Object) clears wasNull only for non-null values, so a null would
		// otherwise leave a stale flag.
		if(v==null)
			f.setWasNull(true);
		return f;
	}

	public EditableField add(int pos, 
			int type, 
			Object v, 
			boolean key, 
			FieldEditor editor) 
	{
		EditableField f = null;
		if(fields[pos]==null) 
		{
			f = new EditableField(pos,type);
			f.setValue(v);
			f.setKey(key);
			fields[pos] = f;
			if (key) 
			{
				keys[insertedKeys++] = f;
			}
		} else {
			// If the slot holds a plain Field, this cast throws ClassCastException.
			f = (EditableField)fields[pos];
			f.setValue(v);
		}
		if(v==null)
			f.setWasNull(true);
		f.setEditor(editor);
		return f;
	}
	
	/**
	 * Does not register f as a key, so getKey ignores it.
	 */
	public Field add(int pos, Field f) {
		fields[pos] = f;
		return f;
	}

	public Field get(int pos)
	{
		return fields[pos];
	}


	public Object getFieldValue(int pos) {
		if(pos<0)
		{
			return null;
		}
		if(pos>=fields.length)
		{
			return null;
		}
		Field f = fields[pos];
		if (f==null) {
			return null;
		}

		return f.getValue();
	}


	public void clear()
	{
		setDirty(false);
	} // clear


	public Field getKey() throws Exception
	{
		if(insertedKeys>1)
		{
			throw new Exception("Object has more than one key! Please use getKeys() ");
		}
		if (insertedKeys<1)
		{
			throw new Exception("Object has no key! Please review your Adapter!");
		}
		return keys[0];
	}
	
	public Field[] getKeys() {
		return keys;
	}


} // FieldSet
