// Stand-in for the Firebase Realtime Database SDK, which no registry here serves: the JSON file
// that the system property "firebase.database.file" names serves as the database.
package com.google.firebase.database;

public class FirebaseDatabase {

    private static final FirebaseDatabase instance = new FirebaseDatabase();

    public static FirebaseDatabase getInstance() {
        return instance;
    }

    public DatabaseReference getReference() {
        return new DatabaseReference(new String[0]);
    }
}
