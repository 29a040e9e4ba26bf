/*
 * Collects a purchase order on one screen: a header made of a meeting, a category, reference,
 * description, optional vendor details and an approval date, plus a growing list of entries added
 * through popups, and sends it all to the server in one request. The id chosen in the category
 * spinner decides which popup the add button opens and whether the vendor fields are shown,
 * validated and sent. Each text field copies its text into a matching String field only when it
 * loses focus, so clearFocus has to run before any validation or entry creation reads those
 * strings. Popups append to listItems (PaidStaff also to staffSalariesList), UpdateLogList redraws
 * the RecyclerView from listItems, and submit packs the header and both lists into a
 * perchaseOrderRequest. Spinner contents arrive asynchronously from server_hub, and a successful
 * save swaps in a new instance of this fragment.
 */
package com.zalrilia.hc;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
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
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.zalrilia.hc.Models.Re;
import com.zalrilia.hc.Models.StaffSalary;
import com.zalrilia.hc.Models.generic_response_form;
import com.zalrilia.hc.Models.itemListServer;
import com.zalrilia.hc.Models.mast;
import com.zalrilia.hc.Models.perchaseOrderRequest;
import com.zalrilia.hc.utils.server_hub;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class PurchaseOrderFragment extends Fragment {
    /**
     * addItem is reassigned by every popup method, so it always refers to the button of the most
     * recently opened popup.
     */
    Button AddItems, addItem, submitButton;
    /**
     * Captured in onCreateView and used later by the success dialog to replace this fragment.
     */
    FragmentManager fragmentManager;
    Spinner MeetingSpinner, CatSpinner;
    /**
     * Only the header fields are bound in onCreateView; the remaining fields stay null until the
     * popup that owns them is inflated, and afterwards keep pointing at that popup's views even
     * once it is dismissed.
     */
    EditText Reference, Description, VendorName, NTN, Phone, ItemName, PricePerUnit, Quantity, CustomGST, Amount, Name, FatherName, Salary, Month, AmountPetty, HFName;
    /**
     * TotalText, TaxText and NetTotal belong to the generalOrder popup, so calculateTAX can only
     * run after that popup has been opened.
     */
    TextView TotalText, TaxText, NetTotal,dateText;
    LinearLayout Clayout, detailBox;
    RadioButton goods, services;
    CheckBox ExcludeGST;
    /**
     * Totals for the entry being edited in the generalOrder popup; they are reset to 0 when that
     * popup is closed or an entry is added.
     */
    int TotalValue, TaxValue, NetTotalValue;
    /**
     * Both stay null until their server call succeeds; the spinner listeners index into them with
     * position minus one.
     */
    List<Re> MeetingList,CatList;
    /**
     * Every popup appends here, and the whole list is sent as the item list on submit.
     */
    private List<itemListServer> listItems;
    /**
     * Filled only by the PaidStaff popup and sent alongside listItems.
     */
    private List<StaffSalary> staffSalariesList;
    private RecyclerView.Adapter Radapter;
    /**
     * Display copy rebuilt from listItems on each UpdateLogList call; only name, price per unit
     * and quantity are carried over.
     */
    private ArrayList<itemListServer> dataSet;
    private RecyclerView log_ListView;
    /**
     * Start empty so they are never null before the server lists arrive.
     */
    String[] mArray = new String[0],cArray=new String[0];
    ImageButton ApprovalDate;
    /**
     * Each holds the last committed text of its field; null means empty or not yet entered, and
     * the checks in validate, validateItem and the popups test only for null.
     */
    String MeetingIDValue=null,CatagoryIDValue=null,CustomGSTValue=null,
            ReferenceValue=null,DescriptionValue=null,VendorNameValue=null,NTNValue=null,PhoneValue=null,
            ItemNameValue=null,PricePerUnitValue=null,QuantityValue=null,TypeValue=null,ExcludeGSTValue=null,ApprovalDateValue=null,
            AmountValue=null,HFNameValue=null,NameValue=null,FatherNameValue=null,SalaryValue=null,MonthValue=null,AmountPettyValue=null;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager attaches the returned view itself.
        View rootView = inflater.inflate(R.layout.purchase_order_fragment, container, false);

        AddItems = rootView.findViewById(R.id.AddItems);
        MeetingSpinner = rootView.findViewById(R.id.MeetingSpinner);
        CatSpinner = rootView.findViewById(R.id.CatSpinner);
        Reference = rootView.findViewById(R.id.Reference);
        Description = rootView.findViewById(R.id.Description);
        VendorName = rootView.findViewById(R.id.VendorName);
        NTN = rootView.findViewById(R.id.NTN);
        Phone = rootView.findViewById(R.id.Phone);
        detailBox = rootView.findViewById(R.id.detailBox);
        log_ListView = rootView.findViewById(R.id.log_ListView);
        submitButton = rootView.findViewById(R.id.submitButton);
        ApprovalDate = rootView.findViewById(R.id.ApprovalDate);
        dateText = rootView.findViewById(R.id.dateText);


        // The entry lists are created fresh with each view, so entries added earlier don't survive
        // a new view being built.
        dataSet = new ArrayList<>();
        listItems = new ArrayList<>();
        staffSalariesList=new ArrayList<>();
        fragmentManager = getFragmentManager();

        // The list uses a vertical LinearLayoutManager; its adapter is set only once the first
        // entry is added.
        log_ListView.setHasFixedSize(true);
        log_ListView.setLayoutManager(new LinearLayoutManager(getContext()));

        // Both calls return at once; the spinners stay empty until the matching callback sets
        // their adapters.
        initializeMeetings();
        initializeCats();


        ApprovalDate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // A plain Dialog holding a DatePicker above a Set button, both built in code with
                // no layout resource.
                final Dialog dlg = new Dialog(getActivity());
                final LinearLayout layout = new LinearLayout(getActivity());
                layout.setOrientation(LinearLayout.VERTICAL);
                final DatePicker datePicker = new DatePicker(getActivity());
                // Today's time in milliseconds is the lower bound, so dates before today can't be
                // picked.
                datePicker.setMinDate(new Date().getTime());
                Button button = new Button(getActivity());
                button.setText("Set");
                button.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        try {
                            // DatePicker months count from zero, hence the +1.
                            int month = datePicker.getMonth() + 1;
                            int year = datePicker.getYear();
                            int day = datePicker.getDayOfMonth();

                            // The stored value is year-month-day and the label shows
                            // day-month-year, neither zero-padded: the fifth day of the third
                            // month gives "-3-5" at the end of the stored value. validate never
                            // checks this field, so submit can send null if no date was set.
                            ApprovalDateValue = year + "-" + month + "-" + day;
                            dateText.setText("Approval Date " + day + "-" + month + "-" + year);
                            dlg.dismiss();
                        } catch (Exception e) {
                            Toast.makeText(getActivity(), e.getMessage(), Toast.LENGTH_SHORT).show();
                        }
                    }
                });
                layout.addView(datePicker);
                layout.addView(button);
                dlg.setContentView(layout);
                dlg.show();
            }
        });


        AddItems.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Routing by category id: "18" opens PaidStaff, "20" TransferFh, "19" Petty, and
                // every other id the general item popup. The same three ids also control detailBox
                // visibility, clearFocus, validate and submit, so all of them must change
                // together.
                if(CatagoryIDValue!=null) {

                    if(CatagoryIDValue.equals("18")) {

                        PaidStaff();

                    }else if(CatagoryIDValue.equals("20"))
                    {

                        TransferFh();

                    }else if(CatagoryIDValue.equals("19"))
                    {

                        Petty();

                    }else{

                        generalOrder();
                    }
                }else{

                    Toast.makeText(getContext(), "Please select category first!", Toast.LENGTH_SHORT).show();
                }

            }
        });

        // Commits only on focus loss and only while the field is enabled; empty text becomes null
        // so validate reports it as missing. Whitespace still counts as text because only length
        // is tested.
        Reference.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            public void onFocusChange(View view, boolean hasFocus) {
                if (!hasFocus) {
                    if (Reference.isEnabled()) {
                        if (Reference.length() != 0) {
                            ReferenceValue = Reference.getText().toString();
                        } else {
                            ReferenceValue = null;
                        }
                    }
                }
            }
        });

        Description.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            public void onFocusChange(View view, boolean hasFocus) {
                if (!hasFocus) {
                    if (Description.isEnabled()) {
                        if (Description.length() != 0) {
                            DescriptionValue = Description.getText().toString();
                        } else {
                            DescriptionValue = null;
                        }
                    }
                }
            }
        });

        VendorName.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            public void onFocusChange(View view, boolean hasFocus) {
                if (!hasFocus) {
                    if (VendorName.isEnabled()) {
                        if (VendorName.length() != 0) {
                            VendorNameValue= VendorName.getText().toString();
                        } else {
                            VendorNameValue = null;
                        }
                    }
                }
            }
        });


        NTN.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            public void onFocusChange(View view, boolean hasFocus) {
                if (!hasFocus) {
                    if (NTN.isEnabled()) {
                        if (NTN.length() != 0) {
                            NTNValue = NTN.getText().toString();
                        } else {
                            NTNValue = null;
                        }
                    }
                }
            }
        });


        Phone.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            public void onFocusChange(View view, boolean hasFocus) {
                if (!hasFocus) {
                    if (Phone.isEnabled()) {
                        if (Phone.length() != 0) {
                            PhoneValue = Phone.getText().toString();
                        } else {
                            PhoneValue = null;
                        }
                    }
                }
            }
        });

        MeetingSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {

                // position 0 is the placeholder entry
                if (MeetingSpinner.getSelectedItemPosition()!=0){
                    // Spinner position 3 maps to MeetingList.get(2), because the adapter array has
                    // the placeholder prepended at index 0.
                    MeetingIDValue = MeetingList.get(i-1).getId().toString();

                }else {
                    MeetingIDValue =null;
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

        CatSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {

                if (CatSpinner.getSelectedItemPosition()!=0){

                    // The same offset applies here: position i maps to CatList.get(i - 1).
                    CatagoryIDValue = CatList.get(i-1).getId().toString();
                    // For the three ids with their own popups the vendor detail box is hidden;
                    // validate and submit skip the vendor fields for the same ids.
                    if(CatagoryIDValue.equals("18")||CatagoryIDValue.equals("19")||CatagoryIDValue.equals("20")){

                        detailBox.setVisibility(View.GONE);

                    }else{
                        detailBox.setVisibility(View.VISIBLE);
                    }


                }else {
                    // Going back to the placeholder clears the category, so the add button asks
                    // for a category again.
                    CatagoryIDValue =null;
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });


        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Losing focus makes each field's listener commit its latest text before validate
                // reads the String fields.
                clearFocus();
                // The button stays disabled while a request runs and is re-enabled on every path
                // that ends one: failed validation, no network, or either server callback.
                submitButton.setEnabled(false);

                if (validate()){

                    // Checked only at submit time; a connection lost afterwards reaches submit's
                    // onFailed.
                    if (isNetworkAvailable()) {

                        submit();

                    } else {
                        submitButton.setEnabled(true);
                        Toast.makeText(getContext(), "No internet access", Toast.LENGTH_SHORT).show();
                    }

                }else {

                    submitButton.setEnabled(true);
                }

            }

        });



        return rootView;
    }

    private void initializeMeetings(){
        server_hub.getInstance().GetMeetings(new server_hub.OnMeetingsResult() {
            @Override
            public void onSuccess(List<Re> list) {
                // Guards against a reply that arrives after the fragment has been detached, when
                // getContext returns null and no adapter can be built.
                if (getContext() == null) return;
                MeetingList = list;
                // An empty list sets no adapter, so the spinner stays blank, MeetingIDValue stays
                // null and validate keeps failing.
                if (MeetingList.size() != 0) {
                    // One extra slot for the placeholder: three meetings give a four-entry array
                    // with the prompt at index 0.
                    mArray = new String[MeetingList.size() + 1];
                    mArray[0] = "Select Ref. Meeting";
                    for (int i = 0; i < MeetingList.size(); i++) {
                        mArray[i + 1] = MeetingList.get(i).getName();
                    }
                    ArrayAdapter<String> adapter = new ArrayAdapter<String>(getContext(), android.R.layout.simple_spinner_dropdown_item, mArray);
                    MeetingSpinner.setAdapter(adapter);

                }

            }

            @Override
            public void onFailed(int status_code, String error_msg) {
                if (getContext() == null) return;
                Toast.makeText(getActivity(), "Error Loading Meetings", Toast.LENGTH_SHORT).show();

            }
        });
    }

    private void initializeCats(){
        server_hub.getInstance().GetCats(new server_hub.OnMeetingsResult() {
            @Override
            public void onSuccess(List<Re> list) {
                if (getContext() == null) return;
                CatList = list;
                // Same layout as the meeting spinner: prompt at index 0, names shifted up by one.
                if (CatList.size() != 0) {
                    cArray = new String[CatList.size() + 1];
                    cArray[0] = "Select Category";
                    for (int i = 0; i < CatList.size(); i++) {
                        cArray[i + 1] = CatList.get(i).getName();
                    }
                    ArrayAdapter<String> adapter = new ArrayAdapter<String>(getContext(), android.R.layout.simple_spinner_dropdown_item, cArray);
                    CatSpinner.setAdapter(adapter);

                }

            }

            @Override
            public void onFailed(int status_code, String error_msg) {
                if (getContext() == null) return;
                Toast.makeText(getActivity(), "Error Loading Categories", Toast.LENGTH_SHORT).show();

            }
        });
    }

    public boolean validate() {
        // Every check runs even after one fails, so all missing fields are reported together;
        // field errors go on the EditText and spinner problems go out as toasts.
        boolean ret = true;

        if (MeetingIDValue!=null){

        }else {
            ret = false;
            Toast.makeText(getContext(), "Please Select Ref. Meeting", Toast.LENGTH_SHORT).show();
        }

        if (CatagoryIDValue!=null){

        }else {
            ret = false;
            Toast.makeText(getContext(), "Please Select Category", Toast.LENGTH_SHORT).show();
        }

        // The error is set whenever the value is null, whether or not the field is visible.
        if (ReferenceValue!=null){

        }else {
            ret = false;
            Reference.setError("Please Enter Reference");
        }
        // An earlier error is cleared only when the field is visible and now has a value.
        if (Reference.getVisibility()== View.VISIBLE) {
            if (ReferenceValue != null) {
                Reference.setError(null);
            }
        }

        if (DescriptionValue!=null){

        }else {
            ret = false;
            Description.setError("Please Enter Description");
        }
        if (Description.getVisibility()== View.VISIBLE) {
            if (DescriptionValue != null) {
                Description.setError(null);
            }
        }

        // Vendor name, NTN and phone are required only when a category is chosen and it isn't one
        // of the three popup ids.
        if(CatagoryIDValue==null||CatagoryIDValue.equals("18")||CatagoryIDValue.equals("19")||CatagoryIDValue.equals("20")){

        }else{

            if (VendorNameValue!=null){

            }else {
                ret = false;
                VendorName.setError("Please Enter Vendor Name");
            }
            if (VendorName.getVisibility()== View.VISIBLE) {
                if (VendorNameValue != null) {
                    VendorName.setError(null);
                }
            }

            if (NTNValue!=null){

            }else {
                ret = false;
                NTN.setError("Please Enter NTN");
            }
            if (NTN.getVisibility()== View.VISIBLE) {
                if (NTNValue != null) {
                    NTN.setError(null);
                }
            }

            if (PhoneValue!=null){

            }else {
                ret = false;
                Phone.setError("Please Enter Phone");
            }
            if (Phone.getVisibility()== View.VISIBLE) {
                if (PhoneValue != null) {
                    Phone.setError(null);
                }
            }

        }

        return ret;
    }

    /**
     * Used only by the generalOrder add button; it reads ExcludeGST, which exists only once that
     * popup has been inflated.
     */
    public boolean validateItem() {
        boolean ret = true;

        if (ItemNameValue!=null){

        }else {
            ret = false;
            Toast.makeText(getContext(), "Please enter item name", Toast.LENGTH_SHORT).show();
        }

        if (TypeValue!=null){

        }else {
            ret = false;
            Toast.makeText(getContext(), "Please select item type", Toast.LENGTH_SHORT).show();
        }

        if (PricePerUnitValue!=null){

        }else {
            ret = false;
            Toast.makeText(getContext(), "Please enter price per unit", Toast.LENGTH_SHORT).show();
        }

        if (QuantityValue!=null){

        }else {
            ret = false;
            Toast.makeText(getContext(), "Please enter quantity", Toast.LENGTH_SHORT).show();
        }

        // Custom GST is required only while the exclude box is ticked.
        if (ExcludeGST.isChecked()){
            if (CustomGSTValue!=null){

            }else {
                ret = false;
                Toast.makeText(getContext(), "Please enter custom GST", Toast.LENGTH_SHORT).show();
            }
        }



        return ret;
    }

    /**
     * Forces the focus listeners to commit pending text. The popup fields are only assigned once
     * their category's popup has been opened by PaidStaff(), TransferFh(), Petty() or
     * generalOrder(), so a group whose popup was never opened is skipped. Which group is cleared
     * follows the same category ids as the AddItems routing.
     */
    public void clearFocus() {

        // The header fields always exist, so they are cleared before the category check.
        Reference.clearFocus();
        VendorName.clearFocus();
        Description.clearFocus();
        NTN.clearFocus();
        Phone.clearFocus();

        if(CatagoryIDValue==null){

            return;

        }

        if(CatagoryIDValue.equals("18")){

            // Each group's fields are bound together in one popup method, so testing the first
            // field is enough to know the rest are bound.
            if(Name==null) return;
            Name.clearFocus();
            FatherName.clearFocus();
            Salary.clearFocus();
            Month.clearFocus();

        }else if(CatagoryIDValue.equals("20")){

            if(Amount==null) return;
            Amount.clearFocus();
            HFName.clearFocus();

        }else if(CatagoryIDValue.equals("19")){

            if(AmountPetty==null) return;
            AmountPetty.clearFocus();

        }else{

            if(ItemName==null) return;
            ItemName.clearFocus();
            PricePerUnit.clearFocus();
            Quantity.clearFocus();
            CustomGST.clearFocus();

        }
    }

    /**
     * Reports whether the system has an active network that is connected or connecting.
     */
    private Boolean isNetworkAvailable() {
        ConnectivityManager connectivityManager
                = (ConnectivityManager) getActivity().getSystemService(Context.CONNECTIVITY_SERVICE);
        // getActiveNetworkInfo returns null when no network is active, which counts as
        // unavailable.
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        return activeNetworkInfo != null && activeNetworkInfo.isConnectedOrConnecting();
    }

    void calculateTAX(){

        // Needs price, quantity and type; otherwise the labels go back to their placeholder text.
        // Price and quantity must parse as ints.
        if (PricePerUnitValue!=null&&QuantityValue!=null&&TypeValue!=null){


            // Example: price 250 and quantity 4 give TotalValue 1000. This field changes even in
            // the branch below that only shows a toast.
            TotalValue=(Integer.parseInt(PricePerUnitValue))*(Integer.parseInt(QuantityValue));

            if (ExcludeGST.isChecked()){

                // Custom

                if (CustomGSTValue!=null){

                    // Integer percentage with truncation: custom GST 5 on 1000 gives tax 50 and
                    // net 1050; price 7, quantity 1 at 16 gives 112 / 100 = 1.
                    TaxValue= (TotalValue*(Integer.parseInt(CustomGSTValue)))/100;
                    NetTotalValue= TotalValue+TaxValue;

                    TotalText.setText(""+TotalValue);
                    // TaxText shows the rate, not the tax amount.
                    TaxText.setText(CustomGSTValue);
                    NetTotal.setText(""+NetTotalValue);

                }else{
                    Toast.makeText(getContext(), "Please enter custom GST", Toast.LENGTH_SHORT).show();
                }

            }else{

                // Without a custom rate, "Goods" uses 16 percent (1000 gives 160, net 1160) and
                // anything else 17 percent (1000 gives 170, net 1170).
                if (TypeValue.equals("Goods")){

                    TaxValue= (TotalValue*(16))/100;
                    NetTotalValue= TotalValue+TaxValue;

                    TotalText.setText(""+TotalValue);
                    TaxText.setText("16");
                    NetTotal.setText(""+NetTotalValue);

                }else{

                    TaxValue= (TotalValue*(17))/100;
                    NetTotalValue= TotalValue+TaxValue;

                    TotalText.setText(""+TotalValue);
                    TaxText.setText("17");
                    NetTotal.setText(""+NetTotalValue);

                }

            }

        }else{

            // Reached while any input is missing, including after a field has been emptied.
            TotalText.setText("Total");
            TaxText.setText("Tax");
            NetTotal.setText("Net Total");

        }
    }


    private void UpdateLogList() {

        // Rebuilt from scratch on each call, so dataSet always mirrors listItems in the same
        // order.
        dataSet.clear();

        for(int i=0; i<listItems.size(); i++)
        {
            // Each row carries only name, price per unit and quantity; popups that pass an empty
            // name or quantity show empty text there.
            dataSet.add(new itemListServer(listItems.get(i).getItemName(), listItems.get(i).getPricePerUnit(), listItems.get(i).getQuantity()));
        }


        // A new adapter is created each time instead of notifying the old one.
        Radapter = new itemadapter(dataSet, getContext());
        log_ListView.setAdapter(Radapter);

    }

    void submit() {

        // The local variable shares the class name, so inside this method the name refers to the
        // instance.
        perchaseOrderRequest perchaseOrderRequest=new perchaseOrderRequest();

        mast mast=new mast();
        mast.setFKMeetingRef(MeetingIDValue);
        mast.setFKCatID(CatagoryIDValue);
        mast.setReference(ReferenceValue);
        mast.setDescription(DescriptionValue);

        // Vendor fields are left unset for the three popup categories, matching validate and the
        // hidden detailBox.
        if(CatagoryIDValue.equals("18")||CatagoryIDValue.equals("19")||CatagoryIDValue.equals("20")){

        }else{

            mast.setVendorName(VendorNameValue);
            mast.setVendorNTN(NTNValue);
            mast.setVendorPhone(PhoneValue);

        }

        // May be null because the date is never validated.
        mast.setApprovalDate(ApprovalDateValue);

        // Both lists go in whole; for categories other than "18" the salary list is empty unless
        // the category was changed after staff entries were added.
        perchaseOrderRequest.setStaffSalery(staffSalariesList);
        perchaseOrderRequest.setMast(mast);
        perchaseOrderRequest.setItemList(listItems);


        // Reply handling runs in the callbacks; both re-enable the submit button before checking
        // the context.
        server_hub.getInstance().SavePerchaseOrder(perchaseOrderRequest, new server_hub.OnSaveResult() {
            @Override
            public void onSuccess(generic_response_form r) {

                submitButton.setEnabled(true);
                // Once the screen was left, there is nothing to show the answer in.
                if (getContext() == null) return;

                // An err value of exactly "N" takes the success branch; any other value becomes
                // the title of an error dialog and the form stays as entered.
                if (r.getErr().equals("N")) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
                    builder.setTitle("Data Saved Successfully!");
                    builder.setCancelable(false);

                    builder.setCancelable(false).setPositiveButton("Ok",
                            new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int id) {
                                    dialog.cancel();
                                    // After a successful save the form is replaced with a
                                    // fresh PurchaseOrderFragment, which discards all entered state.
                                    fragmentManager.beginTransaction().replace(R.id.container, new PurchaseOrderFragment()).commit();

                                }
                            });
                    AlertDialog alert = builder.create();
                    alert.show();

                }else {
                    // The form is kept so the user can correct it and submit again.
                    AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
                    builder.setTitle(r.getErr());
                    builder.setCancelable(false);

                    builder.setCancelable(false).setPositiveButton("Ok",
                            new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int id) {
                                    dialog.cancel();
                                }
                            });
                    AlertDialog alert = builder.create();
                    alert.show();
                }
            }

            @Override
            public void onFailed(int status_code, String error_msg) {
                // error_msg from server_hub is shown as the dialog title.
                submitButton.setEnabled(true);
                if (getContext() == null) return;
                AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
                builder.setTitle(error_msg);
                builder.setCancelable(false);

                builder.setCancelable(false).setPositiveButton("Ok",
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                dialog.cancel();

                            }
                        });
                AlertDialog alert = builder.create();
                alert.show();

            }
        });
    }


    void generalOrder(){

        // Builds the general item popup; its views are stored in fields so calculateTAX,
        // validateItem and clearFocus can reach them.
        final AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        LayoutInflater inflater = getActivity().getLayoutInflater();
        View dialogLayout = inflater.inflate(R.layout.itempopup, null);

        // Clayout holds the custom GST input; it is shown only while ExcludeGST is ticked.
        ExcludeGST=dialogLayout.findViewById(R.id.ExcludeGST);
        CustomGST=dialogLayout.findViewById(R.id.CustomGST);
        Clayout=dialogLayout.findViewById(R.id.Clayout);

        ItemName=dialogLayout.findViewById(R.id.ItemName);
        addItem=dialogLayout.findViewById(R.id.addItem);
        goods=dialogLayout.findViewById(R.id.goods);
        services=dialogLayout.findViewById(R.id.services);
        PricePerUnit=dialogLayout.findViewById(R.id.PricePerUnit);
        Quantity=dialogLayout.findViewById(R.id.Quantity);
        TotalText=dialogLayout.findViewById(R.id.TotalText);
        TaxText=dialogLayout.findViewById(R.id.TaxText);
        NetTotal=dialogLayout.findViewById(R.id.NetTotal);
        final Button close=dialogLayout.findViewById(R.id.close);

        builder.setView(dialogLayout);
        // Not cancelable, so only the close or add button dismisses it; the transparent window
        // background leaves just the inflated layout visible.
        builder.setCancelable(false);
        final AlertDialog alertDialog = builder.create();
        alertDialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        alertDialog.show();

        // Close discards the unsaved entry: values, totals, inputs, type radios and checkbox are
        // all reset.
        close.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {

                ItemNameValue=null;
                TypeValue=null;
                PricePerUnitValue=null;
                QuantityValue=null;
                CustomGSTValue=null;

                TotalValue=0;
                TaxValue=0;
                NetTotalValue=0;

                ItemName.setText(null);
                PricePerUnit.setText(null);
                Quantity.setText(null);
                CustomGST.setText(null);

                goods.setChecked(false);
                services.setChecked(false);

                // Unticking fires the checkbox listener, which sets ExcludeGSTValue to "false" and
                // recalculates with the now-null inputs, restoring the placeholder labels. If the
                // box was never ticked, no event fires and ExcludeGSTValue keeps its old value.
                ExcludeGST.setChecked(false);

                TotalText.setText("Total");
                TaxText.setText("Tax");
                NetTotal.setText("Net Total");

                alertDialog.dismiss();
            }
        });


        // Same commit-on-blur rule as the header fields.
        ItemName.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            public void onFocusChange(View view, boolean hasFocus) {
                if (!hasFocus) {
                    if (ItemName.isEnabled()) {
                        if (ItemName.length() != 0) {
                            ItemNameValue = ItemName.getText().toString();
                        } else {
                            ItemNameValue = null;
                        }
                    }
                }
            }
        });

        PricePerUnit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            public void onFocusChange(View view, boolean hasFocus) {
                if (!hasFocus) {
                    if (PricePerUnit.isEnabled()) {
                        if (PricePerUnit.length() != 0) {
                            PricePerUnitValue = PricePerUnit.getText().toString();
                        } else {
                            PricePerUnitValue = null;
                        }
                        // Recalculates on each blur of the price field, even when it was emptied,
                        // so the labels fall back to placeholders.
                        calculateTAX();
                    }
                }
            }
        });

        CustomGST.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            public void onFocusChange(View view, boolean hasFocus) {
                if (!hasFocus) {
                    if (PricePerUnit.isEnabled()) {
                        if (CustomGST.length() != 0) {
                            CustomGSTValue = CustomGST.getText().toString();
                        } else {
                            CustomGSTValue = null;
                        }
                        // Recalculating after a GST change keeps the net total in step with the
                        // custom rate.
                        calculateTAX();
                    }
                }
            }
        });

        Quantity.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            public void onFocusChange(View view, boolean hasFocus) {
                if (!hasFocus) {
                    if (Quantity.isEnabled()) {
                        if (Quantity.length() != 0) {
                            QuantityValue = Quantity.getText().toString();
                            calculateTAX();
                        } else {
                            QuantityValue = null;
                        }
                        // Leaving quantity refreshes the totals, so they reflect what was typed
                        // without a separate button.
                        calculateTAX();
                    }
                }
            }
        });

        // The type is set on click rather than on checked-state change, so setChecked(false)
        // during a reset doesn't touch TypeValue; the resets clear it directly.
        goods.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                TypeValue="Goods";
                calculateTAX();
            }
        });


        services.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                TypeValue="Services";
                calculateTAX();
            }
        });


        addItem.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {

                // Commits all pending field text so validateItem sees the latest values.
                clearFocus();

                if (validateItem()) {

                    // Positional order: name, type, price, quantity, custom GST, exclude flag,
                    // total, tax, net total. Totals are whatever calculateTAX last stored.
                    itemListServer item = new itemListServer(
                            ItemNameValue,
                            TypeValue,
                            PricePerUnitValue,
                            QuantityValue,
                            CustomGSTValue,
                            ExcludeGSTValue,
                            TotalValue,
                            TaxValue,
                            NetTotalValue);

                    // The entry is appended; nothing checks for duplicates, so the same item can
                    // be added twice.
                    listItems.add(item);

                    ItemNameValue = null;
                    TypeValue = null;
                    PricePerUnitValue = null;
                    QuantityValue = null;
                    CustomGSTValue = null;

                     TotalValue=0;
                     TaxValue=0;
                     NetTotalValue=0;

                    ItemName.setText(null);
                    PricePerUnit.setText(null);
                    Quantity.setText(null);
                    CustomGST.setText(null);

                    goods.setChecked(false);
                    services.setChecked(false);

                    ExcludeGST.setChecked(false);

                    TotalText.setText("Total");
                    TaxText.setText("Tax");
                    NetTotal.setText("Net Total");

                    // Refresh the list before dismissing, so the new row is already there when the
                    // popup closes.
                    UpdateLogList();

                    alertDialog.dismiss();
                }
            }
        });



        // Only this listener ever sets ExcludeGSTValue.
        ExcludeGST.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                if (isChecked){

                    ExcludeGSTValue="true";

                    Clayout.setVisibility(View.VISIBLE);

                    // Ticking the box only resets the tax and net labels; totals update once a
                    // custom rate is entered and its field loses focus.
                    TaxText.setText("Tax");
                    NetTotal.setText("Net Total");

                }else{

                    ExcludeGSTValue="false";

                    Clayout.setVisibility(View.GONE);

                    // Clearing the text doesn't reset CustomGSTValue, but calculateTAX no longer
                    // reads it once the box is unticked.
                    CustomGST.setText(null);

                    calculateTAX();

                }
            }
        });
    }


    /**
     * Popup for category "20": takes an amount and a name and adds them as one row, with no tax
     * figures.
     */
    void TransferFh(){

        final AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        LayoutInflater inflater = getActivity().getLayoutInflater();
        View dialogLayout = inflater.inflate(R.layout.transfer_hf_popup, null);

        // Bound to fields so clearFocus can make their listeners commit text before addItem reads
        // them.
        Amount=dialogLayout.findViewById(R.id.Amount);
        HFName=dialogLayout.findViewById(R.id.HFName);
        final Button close=dialogLayout.findViewById(R.id.close);
        addItem=dialogLayout.findViewById(R.id.addItem);


        builder.setView(dialogLayout);
        builder.setCancelable(false);
        final AlertDialog alertDialog = builder.create();
        alertDialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        alertDialog.show();

        Amount.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            public void onFocusChange(View view, boolean hasFocus) {
                if (!hasFocus) {
                    if (Amount.isEnabled()) {
                        if (Amount.length() != 0) {
                            AmountValue = Amount.getText().toString();
                        } else {
                            AmountValue = null;
                        }
                    }
                }
            }
        });

        HFName.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            public void onFocusChange(View view, boolean hasFocus) {
                if (!hasFocus) {
                    if (HFName.isEnabled()) {
                        if (HFName.length() != 0) {
                            HFNameValue = HFName.getText().toString();
                        } else {
                            HFNameValue = null;
                        }
                    }
                }
            }
        });

        addItem.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {

                // Commits both fields first; a field that still has focus would otherwise not have
                // reached AmountValue or HFNameValue.
                clearFocus();
                // Both fields are required; if either is missing the popup stays open and a toast
                // is shown.
                if(AmountValue!=null&&HFNameValue!=null) {

                    // Same positional constructor as generalOrder: HFNameValue in the name slot,
                    // the amount in the price-per-unit slot, empty strings elsewhere, totals of 0.
                    itemListServer item = new itemListServer(
                            HFNameValue,
                            "",
                            AmountValue,
                            "",
                            "",
                            "",
                            0,
                            0,
                            0);

                    listItems.add(item);
                    UpdateLogList();

                    HFNameValue = null;
                    AmountValue = null;

                    HFName.setText(null);
                    Amount.setText(null);
                    alertDialog.dismiss();

                }else{

                    Toast.makeText(getContext(), "Please fill complete form!", Toast.LENGTH_SHORT).show();
                }
            }
        });


        // Close throws away the typed values without adding anything.
        close.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {

                HFNameValue = null;
                AmountValue = null;

                HFName.setText(null);
                Amount.setText(null);

                alertDialog.dismiss();
            }
        });

    }


    /**
     * Popup for category "18": each entry goes both into staffSalariesList for the request and
     * into listItems as a display row.
     */
    void PaidStaff(){

        final AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        LayoutInflater inflater = getActivity().getLayoutInflater();
        View dialogLayout = inflater.inflate(R.layout.other_popup, null);

        // Bound to fields so clearFocus can commit their text.
        Name=dialogLayout.findViewById(R.id.Name);
        FatherName=dialogLayout.findViewById(R.id.FatherName);
        Salary=dialogLayout.findViewById(R.id.Salary);
        Month=dialogLayout.findViewById(R.id.Month);
        final Button close=dialogLayout.findViewById(R.id.close);
        addItem=dialogLayout.findViewById(R.id.addItem);


        builder.setView(dialogLayout);
        builder.setCancelable(false);
        final AlertDialog alertDialog = builder.create();
        alertDialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        alertDialog.show();

        Name.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            public void onFocusChange(View view, boolean hasFocus) {
                if (!hasFocus) {
                    if (Name.isEnabled()) {
                        if (Name.length() != 0) {
                            NameValue = Name.getText().toString();
                        } else {
                            NameValue = null;
                        }
                    }
                }
            }
        });

        FatherName.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            public void onFocusChange(View view, boolean hasFocus) {
                if (!hasFocus) {
                    if (FatherName.isEnabled()) {
                        if (FatherName.length() != 0) {
                            FatherNameValue = FatherName.getText().toString();
                        } else {
                            FatherNameValue = null;
                        }
                    }
                }
            }
        });

        Salary.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            public void onFocusChange(View view, boolean hasFocus) {
                if (!hasFocus) {
                    if (Salary.isEnabled()) {
                        if (Salary.length() != 0) {
                            SalaryValue = Salary.getText().toString();
                        } else {
                            SalaryValue = null;
                        }
                    }
                }
            }
        });

        Month.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            public void onFocusChange(View view, boolean hasFocus) {
                if (!hasFocus) {
                    if (Month.isEnabled()) {
                        if (Month.length() != 0) {
                            MonthValue = Month.getText().toString();
                        } else {
                            MonthValue = null;
                        }
                    }
                }
            }
        });

        addItem.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {

                clearFocus();
                // All four fields are required; a missing one keeps the popup open with a toast.
                if(NameValue!=null&&FatherNameValue!=null&&SalaryValue!=null&&MonthValue!=null) {

                    // Built only after the check above, so no field passed to it is null.
                    StaffSalary staffSalary=new StaffSalary();

                    staffSalary.setEmpName(NameValue);
                    staffSalary.setEmpFatherName(FatherNameValue);
                    // Salary becomes an int here, so it must be a whole number; the list row below
                    // keeps the original text.
                    staffSalary.setEmpSalery(Integer.parseInt(SalaryValue));
                    staffSalary.setMonth(MonthValue);

                    staffSalariesList.add(staffSalary);

                    // The row shows the employee name and the salary in the price-per-unit slot;
                    // father name and month appear only in the StaffSalary entry.
                    itemListServer item = new itemListServer(
                            NameValue,
                            "",
                            SalaryValue,
                            "",
                            "",
                            "",
                            0,
                            0,
                            0);

                    listItems.add(item);
                    Name.setText(null);
                    FatherName.setText(null);
                    Salary.setText(null);
                    Month.setText(null);

                    NameValue = null;
                    FatherNameValue = null;
                    SalaryValue = null;
                    MonthValue = null;

                    UpdateLogList();

                    alertDialog.dismiss();
                }else{

                    Toast.makeText(getContext(), "Please fill complete form!", Toast.LENGTH_SHORT).show();
                }
            }
        });


        // Clears the inputs and committed values so the next popup opens empty.
        close.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {

                Name.setText(null);
                FatherName.setText(null);
                Salary.setText(null);
                Month.setText(null);

                NameValue = null;
                FatherNameValue = null;
                SalaryValue = null;
                MonthValue = null;

                alertDialog.dismiss();
            }
        });

    }


    /**
     * Popup for category "19": one amount field, added as a row with an empty name.
     */
    void Petty(){

        final AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        LayoutInflater inflater = getActivity().getLayoutInflater();
        View dialogLayout = inflater.inflate(R.layout.pettypopup, null);

        AmountPetty=dialogLayout.findViewById(R.id.AmountPetty);
        final Button close=dialogLayout.findViewById(R.id.close);
        addItem=dialogLayout.findViewById(R.id.addItem);


        builder.setView(dialogLayout);
        builder.setCancelable(false);
        final AlertDialog alertDialog = builder.create();
        alertDialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        alertDialog.show();

        AmountPetty.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            public void onFocusChange(View view, boolean hasFocus) {
                if (!hasFocus) {
                    if (AmountPetty.isEnabled()) {
                        if (AmountPetty.length() != 0) {
                            AmountPettyValue = AmountPetty.getText().toString();
                        } else {
                            AmountPettyValue = null;
                        }
                    }
                }
            }
        });


        addItem.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {

                // Commits the amount field, which may still hold focus when the button is tapped.
                clearFocus();
                if(AmountPettyValue!=null) {

                    // The amount goes into the price-per-unit slot, as in the other popups; every
                    // other text is empty and the totals are 0.
                    itemListServer item = new itemListServer(
                            "",
                            "",
                            AmountPettyValue,
                            "",
                            "",
                            "",
                            0,
                            0,
                            0);

                    listItems.add(item);
                    UpdateLogList();

                    AmountPettyValue = null;

                    AmountPetty.setText(null);
                    alertDialog.dismiss();

                }else{

                    Toast.makeText(getContext(), "Please fill complete form!", Toast.LENGTH_SHORT).show();
                }
            }
        });


        // Closing discards the typed amount without adding a row.
        close.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {

                AmountPettyValue = null;

                AmountPetty.setText(null);

                alertDialog.dismiss();
            }
        });

    }

}
