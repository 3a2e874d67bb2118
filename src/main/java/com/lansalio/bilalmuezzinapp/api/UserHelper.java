/*
 * Wraps Firestore access to the "users" collection, where each document's ID is the user's uid.
 * Every method builds its document reference through getUsersCollection. All of them except
 * isPremiumUser return the Firestore Task, so callers attach their own listeners. isPremiumUser
 * instead keeps its result in a static field shared across calls.
 */
package com.lansalio.bilalmuezzinapp.api;

import com.lansalio.bilalmuezzinapp.models.account.User;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.firestore.CollectionReference;
import com.google.firebase.firestore.DocumentSnapshot;
import com.google.firebase.firestore.FirebaseFirestore;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class UserHelper {

    private static final String COLLECTION_NAME = "users";
    private static boolean isPremium;


    public static CollectionReference getUsersCollection(){
        return FirebaseFirestore.getInstance().collection(COLLECTION_NAME);
    }

    //--- CREATE ---

    public static Task<Void> createUser(String uid, String username, String email, String country) {
        User userToCreate = new User(uid, username, email, country);
        // set replaces any existing document at this uid with the fields of the new User.
        return UserHelper.getUsersCollection().document(uid).set(userToCreate);
    }

    //--- GET ---

    public static Task<DocumentSnapshot> getUser(String uid){
        return UserHelper.getUsersCollection().document(uid).get();

    }

    //get if is premium
    public static boolean isPremiumUser(String uid){

        // The read is asynchronous, so the value returned below is whatever isPremium held when
        // this call returns. The listener updates the field only once the read succeeds.
        UserHelper.getUser(uid).addOnSuccessListener(new OnSuccessListener<DocumentSnapshot>() {
            @Override
            public void onSuccess(DocumentSnapshot documentSnapshot) {
                // Only a stored value equal to the string "true" makes this true; a missing field
                // gives false.
                isPremium = "true".equals(documentSnapshot.get("isPremiumUser"));

            }
        });


        return isPremium;
    }

    //--- UPDATE ---

    public static Task<Void> updateUsername(String username, String uid) {
        // update, unlike set, changes only the username field and fails if no document exists for
        // this uid.
        return UserHelper.getUsersCollection().document(uid).update("username", username);
    }



    //-- DELETE ---

    public static Task<Void> deleteUser(String uid){
        return UserHelper.getUsersCollection().document(uid).delete();
    }

    public static Task<Void> addUserSharringEmail(String uid, String code, List<String> emails) {

        Map<String, Object> mapEmails = new HashMap<>();
        mapEmails.put("emails", emails);
        mapEmails.put("sharingCode", code);


        // Replaces the whole sharingApp field with a map holding the email list and the sharing
        // code.
        return UserHelper.getUsersCollection().document(uid).update("sharingApp", mapEmails);
    }

    public static Task<Void> addUserPromotionCode(String uid, String promotionCode) {

        Map<String, Object> code = new HashMap<>();
        code.put("promotionCode", promotionCode);


        return UserHelper.getUsersCollection().document(uid).update("promotionCode", promotionCode);
    }

}
