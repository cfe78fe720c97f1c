/*
 * Pairs a tuning note with a numeric offset from it so the pair can be passed in a Parcel and
 * sorted. Parcelling writes only the note's name and the offset. Reading looks the name up again
 * in MainActivity.getTuning(), so that tuning must hold a note of that name when the object is
 * recreated.
 */
package com.dalsarix.q8x.zqv.tuner;

import android.os.Parcel;
import android.os.Parcelable;

import com.dalsarix.q8x.zqv.MainActivity;

import app.tuner.core.base.note.TuningInfo;

public class PitchDifference implements Parcelable, Comparable<PitchDifference> {
    public final TuningInfo note;

    public final double offset;

    public PitchDifference(TuningInfo note, double offset) {
        this.note = note;
        this.offset = offset;
    }

    public PitchDifference(Parcel in) {
        note = MainActivity.getTuning().findNote(in.readString());
        offset = in.readDouble();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        parcel.writeString(note.getName().name());
        parcel.writeDouble(offset);
    }

    public static final Creator<PitchDifference> CREATOR = new Creator<PitchDifference>() {
        @Override
        public PitchDifference createFromParcel(Parcel in) {
            return new PitchDifference(in);
        }

        @Override
        public PitchDifference[] newArray(int size) {
            return new PitchDifference[size];
        }
    };

    /**
     * Orders by note pitch, then by offset. Both differences are truncated to int, so values less
     * than 1 apart compare as equal. Example: offsets 3.7 and 3.2 give (int) 0.5, which is 0.
     */
    @Override
    public int compareTo(PitchDifference pitchDifference) {
        int difference = (int) (this.note.getPitch() - pitchDifference.note.getPitch());
        if (difference == 0) {
            return (int) (offset - pitchDifference.offset);
        }
        return difference;
    }

}
