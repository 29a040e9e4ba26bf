/*
 * Collects a description and an amount and sends them to the server as a pettyCashRequest through
 * server_hub.SavePettyOrder. Each field's text is stored in its ...Value field only when the field
 * loses focus. For that reason the submit button first clears focus, then validates, checks for a
 * network and calls submit(). The button stays disabled until the server answers or a check fails,
 * and a successful save replaces the fragment with a fresh one to empty the form.
 */
package com.zalrilia.hc;

import android.content.Context;
import android.content.DialogInterface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.zalrilia.hc.Models.generic_response_form;
import com.zalrilia.hc.Models.pettyCashRequest;
import com.zalrilia.hc.utils.server_hub;

public class PettyCashFragment extends Fragment {
  /**
   * Captured by the focus listeners. Each is null when its field was empty as it lost focus, which
   * validate() rejects.
   */
  String DescriptionValue = null;
  String AmountValue = null;
  EditText Description;
  EditText Amount;
  Button submitButton;
  FragmentManager fragmentManager;

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    View rootView = inflater.inflate(R.layout.petty_cash_fragment, container, false);
    Description = rootView.findViewById(R.id.Description);
    Amount = rootView.findViewById(R.id.Amount);
    submitButton = rootView.findViewById(R.id.submitButton);

    // Kept for the success dialog, which swaps in a new instance of this fragment.
    fragmentManager = getFragmentManager();

    Description.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                               public void onFocusChange(View v, boolean hasFocus) {
                                 // Only focus loss on an enabled field updates the stored value;
                                 // text typed since then is picked up when submit clears focus.
                                 if (!hasFocus && Description.isEnabled()) {
                                   if (Description.length() != 0) {
                                     DescriptionValue = Description.getText().toString();
                                   } else {
                                     DescriptionValue = null;
                                   }
                                 }
                               }
                             }

    );

    Amount.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                               public void onFocusChange(View v, boolean hasFocus) {
                                 // Same capture rule, for the amount text, which submit() later
                                 // parses as an int.
                                 if (!hasFocus && Amount.isEnabled()) {
                                   if (Amount.length() != 0) {
                                     AmountValue = Amount.getText().toString();
                                   } else {
                                     AmountValue = null;
                                   }
                                 }
                               }
                             }

    );

    submitButton.setOnClickListener(new View.OnClickListener()

                                    {
                                      public void onClick(View v) {
                                        // Clearing focus first runs both focus listeners, so the
                                        // field being edited is stored before validate() reads it.
                                        clearFocus();
                                        // Disabled to stop repeat taps. It is re-enabled on each
                                        // failed check here, or by submit()'s callbacks once the
                                        // server answers.
                                        submitButton.setEnabled(false);

                                        if (validate()) {
                                          if (isNetworkAvailable()) {
                                            submit();
                                          } else {
                                            submitButton.setEnabled(true);
                                            Toast.makeText(getContext(), "No internet access", Toast.LENGTH_SHORT).show();
                                          }
                                        }
                                        else{
                                          submitButton.setEnabled(true);
                                        }
                                      }
                                    }

    );

    return rootView;
  }


  void submit() {
    pettyCashRequest pC=new pettyCashRequest();
    pC.setDescription(DescriptionValue);
    // validate() has ensured AmountValue is non-null, and the field takes at most nine digits, so
    // Integer.parseInt always fits it.
    pC.setCost(Integer.parseInt(AmountValue));

    // Both callbacks re-enable the button first, then show the server's answer only if the
    // fragment still has a context.
    server_hub.getInstance().SavePettyOrder(pC, new server_hub.OnSaveResult() {
      @Override
      public void onSuccess(generic_response_form generic_response_form) {
        submitButton.setEnabled(true);
        // Once the screen was left, there is nothing to show the answer in.
        if (getContext() == null) return;
        // An err of "N" means the save succeeded; anything else is shown as the dialog title.
        if(generic_response_form.getErr().equals("N")) {
          AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
          builder.setTitle("Data Saved Successfully!");
          builder.setCancelable(false);
          builder.setCancelable(false)
                  .setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                      dialog.cancel();
                      // A new instance replaces this one, emptying both fields and their stored
                      // values.
                      fragmentManager.beginTransaction().replace(R.id.container, new PettyCashFragment()).commit();
                    }
                  });

          AlertDialog alert = builder.create();
          alert.show();
        }else{
          AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
          builder.setTitle(generic_response_form.getErr());
          builder.setCancelable(false);
          builder.setCancelable(false)
                  .setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                      dialog.cancel();
                    }
                  });

          AlertDialog alert = builder.create();
          alert.show();
        }
      }

      @Override
      public void onFailed(int errorCode, String error) {
        submitButton.setEnabled(true);
        // With no context the fragment is detached, so the error is dropped after the button is
        // restored.
        if (getContext() == null) return;
        AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
        builder.setTitle(error);
        builder.setCancelable(false);
        builder.setCancelable(false)
                .setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                  public void onClick(DialogInterface dialog, int id) {
                    dialog.cancel();
                  }
                });

        AlertDialog alert = builder.create();
        alert.show();
      }
    });

  }

  void clearFocus() {
    Description.clearFocus();
    Amount.clearFocus();
  }

  /**
   * Both checks run, so both toasts can show at once when both fields are empty.
   */
  public boolean validate() {
    boolean valid = true;
    if (DescriptionValue == null) {
      Toast.makeText(getContext(), "Please enter description", Toast.LENGTH_SHORT).show();
      valid = false;
    }
    if (AmountValue == null) {
      Toast.makeText(getContext(), "Please enter amount", Toast.LENGTH_SHORT).show();
      valid = false;
    }
    return valid;
  }

  /**
   * A network that is still connecting counts as available; no active network gives null and so
   * false.
   */
  private Boolean isNetworkAvailable() {
    ConnectivityManager connectivityManager
        = (ConnectivityManager) getActivity().getSystemService(Context.CONNECTIVITY_SERVICE);
    NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
    return activeNetworkInfo != null && activeNetworkInfo.isConnectedOrConnecting();
  }

}
