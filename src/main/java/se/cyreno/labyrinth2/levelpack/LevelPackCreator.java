/*
 * Parcelable factory that rebuilds a LevelPack from a Parcel through its Parcel constructor and
 * allocates typed LevelPack arrays for the Android parceling framework.
 */
package se.cyreno.labyrinth2.levelpack;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Creates LevelPack objects from a Parcel.
 */
final class LevelPackCreator implements Parcelable.Creator
{
	@Override
	public final Object createFromParcel(Parcel source)
	{
		return new LevelPack(source);
	}

	@Override
	public final Object[] newArray(int size)
	{
		return new LevelPack[size];
	}
}
