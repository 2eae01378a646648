package com.cyvolia.b12driver.main.objects;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * A student of a trip as sent by the server. The attended and onboarding flags are also set by
 * the screens and travel with the student JSON between them.
 */
public class StudentObject {

    /**
     * Sent back to the server as the student's tracking id.
     */
    @Expose
    @SerializedName("StudentTrackingId")
    private String studentId;

    @Expose
    @SerializedName("FirstName")
    private String firstName;

    @Expose
    @SerializedName("SecondName")
    private String secondName;

    @Expose
    @SerializedName("ThirdName")
    private String thirdName;

    @Expose
    @SerializedName("FamilyName")
    private String familyName;

    /**
     * The key is spelled "StudentTripAdress" in the payload.
     */
    @Expose
    @SerializedName("StudentTripAdress")
    private StudentAddressObject studentAddress;

    /**
     * Changed by the screens and sent back through StartTripRequestObject. A missing key reads as
     * false.
     */
    @Expose
    @SerializedName("IsAttended")
    private boolean attended;

    @Expose
    @SerializedName("OnboardingState")
    private boolean onboardingState;

    public String getStudentId() {
        return studentId;
    }

    /**
     * The four name parts that are present, joined by single spaces.
     */
    public String getFullName() {
        StringBuilder fullName = new StringBuilder();
        // Parts are joined in a fixed order, skipping null and empty ones; e.g. "A", null, "", "B"
        // gives "A B".
        for (String name : new String[]{firstName, secondName, thirdName, familyName}) {
            if (name != null && !name.isEmpty()) {
                if (fullName.length() > 0) {
                    fullName.append(' ');
                }
                fullName.append(name);
            }
        }
        // Gives an empty string, never null, when every part is missing.
        return fullName.toString();
    }

    public StudentAddressObject getStudentAddress() {
        return studentAddress;
    }

    public void setStudentAddress(StudentAddressObject studentAddress) {
        this.studentAddress = studentAddress;
    }

    public boolean isAttended() {
        return attended;
    }

    public void setAttended(boolean attended) {
        this.attended = attended;
    }

    public boolean isOnboardingState() {
        return onboardingState;
    }

    public void setOnboardingState(boolean onboardingState) {
        this.onboardingState = onboardingState;
    }

    /**
     * True when the student has an address whose coordinates are not both 0.
     */
    public boolean hasLocation() {
        // A real point where the equator meets the prime meridian would also read as no location.
        return studentAddress != null
                && (studentAddress.getLatitude() != 0 || studentAddress.getLongitude() != 0);
    }
}
