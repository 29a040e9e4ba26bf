/*
 * Builds a form for recording a meeting: meeting number, agenda, description, decision, a date
 * picked in a dialog, and a list of attendees added one at a time through a popup. The designation
 * choices come from server_hub.GetMembers, loaded asynchronously when the view is created. Each
 * attendee is kept twice: once with the designation name for the on-screen RecyclerView, and once
 * with the designation id for the server. Text fields are copied into the ...Value fields only
 * when they lose focus, so the submit handler clears focus before validate() reads them. After
 * validation and a network check, submit() sends a SaveMeeting through server_hub.SaveMeeting, and
 * a successful save replaces the fragment with a fresh instance.
 */
package com.zalrilia.hc;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.zalrilia.hc.Models.Meeting;
import com.zalrilia.hc.Models.MeetingMembersAvalibility;
import com.zalrilia.hc.Models.SaveMeeting;
import com.zalrilia.hc.Models.customMember;
import com.zalrilia.hc.Models.generic_response_form;
import com.zalrilia.hc.Models.member;
import com.zalrilia.hc.utils.server_hub;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class NewMeetingFragment extends Fragment {
    /**
     * Spinner entries. The array stays empty until GetMembers returns at least one member. It then
     * holds a placeholder at index 0 followed by each member name, so spinner index i+1 matches
     * desigList index i.
     */
    String[] mArray = new String[]{};
    /**
     * Designation id of the member chosen in the popup spinner, as a string. Null means no valid
     * choice, which makes addMember refuse the entry.
     */
    String DesignationValue = null;
    /**
     * Designation name for the same choice, used only for the on-screen attendee row.
     */
    String DesignationNameValue = null;
    String NameValue = null;
    String ContactValue = null;
    /**
     * Set only by the date dialog's Set button, as year-month-day. It stays null until then, which
     * fails validate().
     */
    String MeetingDateValue = null;
    /**
     * These four hold the field text as last captured by the focus listeners. Each is null when
     * its field was empty at the moment it lost focus.
     */
    String MeetingNoValue = null;
    String AgendaValue = null;
    String DescriptionValue = null;
    String DecisionValue = null;
    Button memberPopup;
    private RecyclerView log_ListView;
    /**
     * Copy of listItems handed to LogAdapter; UpdateLogList rebuilds it in full on every call.
     */
    private ArrayList<customMember> dataSet;
    private RecyclerView.Adapter Radapter;
    ImageButton MeetingDate;
    EditText MeetingNo;
    EditText Agenda;
    EditText Description;
    EditText Decision;
    TextView dateText;
    Button submitButton;
    FragmentManager fragmentManager;
    /**
     * Members from the server in the order returned; spinner position p maps to
     * desigList.get(p-1).
     */
    List<member> desigList;

    public NewMeetingFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.add_meeting_fragment, container, false);
        memberPopup = rootView.findViewById(R.id.memberPopup);
        log_ListView = rootView.findViewById(R.id.log_ListView);

        MeetingDate = rootView.findViewById(R.id.MeetingDate);
        dateText = rootView.findViewById(R.id.dateText);
        MeetingNo = rootView.findViewById(R.id.MeetingNo);
        Agenda = rootView.findViewById(R.id.Agenda);
        Description = rootView.findViewById(R.id.Description);
        Decision = rootView.findViewById(R.id.Decision);
        submitButton = rootView.findViewById(R.id.submitButton);

        log_ListView.setHasFixedSize(true);
        log_ListView.setLayoutManager(new LinearLayoutManager(getContext()));

        // Created here rather than at declaration, so every new view starts with no attendees.
        dataSet = new ArrayList<>();
        listItems = new ArrayList<>();
        slistItems = new ArrayList<>();

        // Kept for the success dialog, which replaces this fragment after the server answers.
        fragmentManager = getFragmentManager();
        initializeMembers();

        MeetingDate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final Dialog dlg = new Dialog(getActivity());

                LinearLayout layout = new LinearLayout(getActivity());

                layout.setOrientation(LinearLayout.VERTICAL);

                final DatePicker datePicker = new DatePicker(getActivity());

                Date mydate = new Date();
                // The minimum is the current moment, so the picker offers no past days.
                datePicker.setMinDate(mydate.getTime());

                Button set = new Button(getActivity());

                set.setText("Set");

                set.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        try {
                            // DatePicker months are zero-based, so 1 is added; for example, index
                            // 0 becomes month 1.
                            int m =   datePicker.getMonth()+1;
                            int year = datePicker.getYear();
                            int date = datePicker.getDayOfMonth();
                            // The stored value is year-month-day for the server, while the label
                            // shows day-month-year. Neither pads single digits, so month 3 appears
                            // as 3, not 03.
                            MeetingDateValue = year + "-" + m + "-" + date;
                            dateText.setText("Meeting Date " + date + "-" + m+ "-" + year);
                            dlg.dismiss();
                        } catch (Exception e) {
                            Toast.makeText(getActivity(), e.getMessage(), Toast.LENGTH_SHORT).show();
                        }
                    }
                });


                layout.addView(datePicker);
                layout.addView(set);

                dlg.setContentView(layout);
                dlg.show();
            }
        });


        memberPopup.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(getActivity());
                LayoutInflater inflater = getActivity().getLayoutInflater();
                final View dialogView = inflater.inflate(R.layout.member_popup, null);
                Button addMember = dialogView.findViewById(R.id.addMember);
                Button close = dialogView.findViewById(R.id.close);
                final Spinner designation = dialogView.findViewById(R.id.designation);
                final EditText Name = dialogView.findViewById(R.id.Name);
                final EditText contact = dialogView.findViewById(R.id.contact);

                // The adapter is built from mArray as it is when the popup opens. If GetMembers
                // has not answered yet, the spinner is empty and no designation can be chosen
                // until the popup is opened again.
                designation.setAdapter(new ArrayAdapter<String>(getContext(), android.R.layout.simple_spinner_dropdown_item, mArray));

                dialogBuilder.setView(dialogView);
                // Not cancelable, so the popup closes only through addMember or close, and both of
                // them reset the shared fields.
                dialogBuilder.setCancelable(false);

                final android.support.v7.app.AlertDialog alertDialog = dialogBuilder.create();
                // A transparent window background leaves only the inflated layout's own background
                // drawn.
                alertDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                alertDialog.show();

                designation.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                                                          @Override
                                                          public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                                                              // position 0 is the "Select Designation" placeholder
                                                              if (designation.getSelectedItemPosition() != 0) {
                                                                  // For example, position 3 maps to desigList.get(2).
                                                                  // The name feeds the display row and the id feeds
                                                                  // the server row.
                                                                  DesignationNameValue =desigList.get(position-1).getName();
                                                                  DesignationValue = desigList.get(position-1).getId().toString();
                                                              } else {
                                                                  // Only the id is cleared; the addMember check looks
                                                                  // at DesignationValue alone.
                                                                  DesignationValue = null;
                                                              }
                                                          }

                                                          @Override
                                                          public void onNothingSelected(AdapterView<?> parent) {

                                                          }
                                                      }

                );

                addMember.setOnClickListener(new View.OnClickListener()

                                             {
                                                 @Override
                                                 public void onClick(View v) {

                                                     // Name and contact are read straight from the popup
                                                     // fields at click time, unlike the main form's
                                                     // focus-driven fields.
                                                     NameValue = Name.getText().toString();
                                                     ContactValue = contact.getText().toString();

                                                     // All three values must be present. There is no
                                                     // check against attendees already listed, so the
                                                     // same person can be added twice.
                                                     if (NameValue != null && !NameValue.isEmpty() && ContactValue != null && !ContactValue.isEmpty() && DesignationValue != null) {
                                                         // Two parallel entries are made: one with the
                                                         // designation name for display, and one with the id
                                                         // string that submit() later parses as an int. The
                                                         // two lists therefore grow together and keep the
                                                         // same order.
                                                         customMember displayMember = new customMember(DesignationNameValue, NameValue, ContactValue);
                                                         customMember serverMember = new customMember(DesignationValue, NameValue, ContactValue);

                                                         listItems.add(displayMember);
                                                         slistItems.add(serverMember);

                                                         // Reset so that nothing from this attendee carries
                                                         // into the next popup.
                                                         NameValue = null;
                                                         DesignationValue = null;
                                                         DesignationNameValue = null;
                                                         ContactValue = null;

                                                         Name.setText(null);
                                                         contact.setText(null);
                                                         designation.setSelection(0);


                                                         // Redraws the attendee list with the new entry
                                                         // before the popup closes.
                                                         UpdateLogList();
                                                         alertDialog.dismiss();
                                                     } else {
                                                         Toast.makeText(getContext(), "Please fill complete form!", Toast.LENGTH_SHORT).show();
                                                     }
                                                 }
                                             }

                );

                close.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        // Discards whatever was typed or chosen, without adding an attendee.
                        NameValue = null;
                        DesignationValue = null;
                        DesignationNameValue = null;
                        ContactValue = null;

                        Name.setText(null);
                        contact.setText(null);
                        designation.setSelection(0);

                        alertDialog.dismiss();
                    }
                });
            }
        });


        MeetingNo.setOnFocusChangeListener(new View.OnFocusChangeListener()

                                           {
                                               public void onFocusChange(View v, boolean hasFocus) {
                                                   // The value is captured only when focus leaves an
                                                   // enabled field, so text in the field that still has
                                                   // focus is not stored yet. The submit button's
                                                   // clearFocus call forces that last capture.
                                                   if (!hasFocus && MeetingNo.isEnabled()) {
                                                       if (MeetingNo.length() != 0) {
                                                           MeetingNoValue = MeetingNo.getText().toString();
                                                       } else {
                                                           MeetingNoValue = null;
                                                       }
                                                   }
                                               }
                                           }

        );


        // Same capture rule as MeetingNo, for the agenda.
        Agenda.setOnFocusChangeListener(new View.OnFocusChangeListener()

                                        {
                                            public void onFocusChange(View v, boolean hasFocus) {
                                                if (!hasFocus && Agenda.isEnabled()) {
                                                    if (Agenda.length() != 0) {
                                                        AgendaValue = Agenda.getText().toString();
                                                    } else {
                                                        AgendaValue = null;
                                                    }
                                                }
                                            }
                                        }

        );


        // Same capture rule, for the description.
        Description.setOnFocusChangeListener(new View.OnFocusChangeListener()

                                             {
                                                 public void onFocusChange(View v, boolean hasFocus) {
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


        // Same capture rule, for the decision.
        Decision.setOnFocusChangeListener(new View.OnFocusChangeListener()

                                          {
                                              public void onFocusChange(View v, boolean hasFocus) {
                                                  if (!hasFocus && Decision.isEnabled()) {
                                                      if (Decision.length() != 0) {
                                                          DecisionValue = Decision.getText().toString();
                                                      } else {
                                                          DecisionValue = null;
                                                      }
                                                  }
                                              }
                                          }

        );


        submitButton.setOnClickListener(new View.OnClickListener()

                                        {
                                            public void onClick(View v) {
                                                // Clearing focus first runs the focus listeners, so
                                                // the field being edited is stored before validate()
                                                // checks the values.
                                                clearFocus();
                                                // Disabled to stop repeat taps. Each path that does
                                                // not send re-enables it here, and submit()'s
                                                // callbacks re-enable it once the server answers.
                                                submitButton.setEnabled(false);

                                                if (validate()) {
                                                    if (isNetworkAvailable()) {
                                                        submit();
                                                    } else {
                                                        submitButton.setEnabled(true);
                                                        Toast.makeText(getContext(), "No internet access", Toast.LENGTH_SHORT).show();
                                                    }
                                                } else {
                                                    submitButton.setEnabled(true);
                                                }
                                            }
                                        }

        );

        return rootView;
    }

    private void initializeMembers() {

        // Asynchronous: mArray and desigList keep their old values until onSuccess runs.
        server_hub.getInstance().GetMembers(new server_hub.OnMembersResult() {
            @Override
            public void onSuccess(List<member> members) {
                desigList=members;
                // With an empty result, mArray is left unchanged and the spinner stays empty.
                if(desigList.size()!=0){
                    // One slot more than the member count, for the placeholder; for example, 4
                    // members give an array of 5.
                    mArray = new String[desigList.size()+1];
                    mArray[0] = "Select Designation";
                    for (int i=0;i<desigList.size();i++){
                        mArray[i+1] =  desigList.get(i).getName();
                    }
                }

            }

            @Override
            public void onFailed(int errorCode, String error) {
                // The fragment may already be detached when the answer arrives, and then there is
                // no context to show the message in.
                if (getContext() == null) return;
                Toast.makeText(getActivity(), "Error Loading Members", Toast.LENGTH_SHORT).show();
            }
        });
    }


    /**
     * Parallel attendee lists filled by the popup. listItems holds designation names for display,
     * and slistItems holds designation ids for the server.
     */
    private List<customMember> listItems;
    private List<customMember> slistItems;

    /**
     * Copies every display entry into dataSet and attaches a new LogAdapter, so the whole list is
     * redrawn after each addition.
     */
    private void UpdateLogList() {
        dataSet.clear();
        for (int i = 0; i < listItems.size(); i++) {
            dataSet.add(new customMember(listItems.get(i).getDesignation(), listItems.get(i).getName(), listItems.get(i).getContact()));
        }

        Radapter = new LogAdapter(dataSet, getContext());
        log_ListView.setAdapter(Radapter);
    }


    /**
     * Turns each server-side attendee into a MeetingMembersAvalibility, with the designation id
     * string parsed to an int as FKMemberID. It then wraps the form values in a Meeting inside a
     * SaveMeeting.
     */
    void submit() {
        List<MeetingMembersAvalibility> list = new ArrayList<MeetingMembersAvalibility>();
        // When reached from the button, validate() has already required at least one attendee.
        if (slistItems.size() != 0) {
            for (int i = 0; i < slistItems.size(); i++) {
                MeetingMembersAvalibility mma = new MeetingMembersAvalibility();
                mma.setFKMemberID(Integer.parseInt(slistItems.get(i).getDesignation()));
                mma.setName(slistItems.get(i).getName());
                mma.setContectNo(slistItems.get(i).getContact());
                list.add(mma);
            }
        }

        Meeting m = new Meeting();
        m.setDescription(DescriptionValue);
        m.setAgenda(AgendaValue);
        m.setMeetingDate(MeetingDateValue);
        // DecisionValue is sent through setAprovals, and MeetingNoValue through setTitel.
        m.setAprovals(DecisionValue);
        m.setTitel(MeetingNoValue);
        m.setMeetingMembersAvalibilities(list);

        SaveMeeting sm = new SaveMeeting();
        sm.setMeeting(m);

        server_hub.getInstance().SaveMeeting(sm, new server_hub.OnSaveResult() {
            @Override
            public void onSuccess(generic_response_form generic_response_form) {
                // Re-enabled before the context check, so the button is restored even when the
                // view is gone.
                submitButton.setEnabled(true);
                // Once the screen was left, there is nothing to show the answer in.
                if (getContext() == null) return;
                // An err of "N" marks success; any other value becomes the dialog title.
                if(generic_response_form.getErr().equals("N")) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
                    builder.setTitle("Data Saved Successfully!");
                    builder.setCancelable(false);
                    builder.setCancelable(false)
                            .setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int id) {
                                    dialog.cancel();
                                    // A new instance gives an empty form, with fresh attendee
                                    // lists and a new member load.
                                    fragmentManager.beginTransaction().replace(R.id.container, new NewMeetingFragment()).commit();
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

    /**
     * Runs every check without stopping at the first failure, so all field errors and toasts
     * appear together.
     */
    public boolean validate() {
        boolean valid = true;

        if (MeetingNoValue == null) {
            MeetingNo.setError("Please Enter Meeting No");
            valid = false;
        } else {
            // An existing error is cleared only on a visible field.
            if (MeetingNo.getVisibility() == View.VISIBLE) {
                MeetingNo.setError(null);
            }
        }
        if (AgendaValue == null) {
            Agenda.setError("Please Enter Agenda");
            valid = false;
        } else {
            if (Agenda.getVisibility() == View.VISIBLE) {
                Agenda.setError(null);
            }
        }
        if (DescriptionValue == null) {
            Description.setError("Please Enter Description");
            valid = false;
        } else {
            if (Description.getVisibility() == View.VISIBLE) {
                Description.setError(null);
            }
        }
        if (DecisionValue == null) {
            Decision.setError("Please Enter Decision");
            valid = false;
        } else {
            if (Decision.getVisibility() == View.VISIBLE) {
                Decision.setError(null);
            }
        }
        // The date has no field to mark, so a missing date is reported by a toast.
        if (MeetingDateValue == null) {
            Toast.makeText(getContext(), "Please Select Meeting Date", Toast.LENGTH_SHORT).show();
            valid = false;
        }
        // Counts server-side entries, which grow in step with the displayed ones.
        if (slistItems.size() == 0) {
            Toast.makeText(getContext(), "Please Select Meeting Members", Toast.LENGTH_SHORT).show();
            valid = false;
        }
        return valid;
    }

    public void clearFocus() {
        MeetingNo.clearFocus();
        Agenda.clearFocus();
        Description.clearFocus();
        Decision.clearFocus();
    }

    /**
     * A network that is still connecting counts as available. No active network gives null and so
     * false.
     */
    private Boolean isNetworkAvailable() {
        ConnectivityManager connectivityManager = (ConnectivityManager) getActivity().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        return activeNetworkInfo != null && activeNetworkInfo.isConnectedOrConnecting();
    }
}
