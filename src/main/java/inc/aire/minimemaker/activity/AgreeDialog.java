/*
 * Shows a terms-and-privacy consent dialog and reports the result through AgreeListener. Once the
 * activity exists, onActivityCreated reads the arguments and asks the server whether the email has
 * already agreed. If it has, onAccept fires without the consent controls ever being wired;
 * otherwise setupListeners reveals them. The agree button stays disabled until both check boxes
 * are ticked, and pressing it either reports acceptance at once (display-only mode) or first
 * records the agreement on the server. Every way out (agree, back, cancel, outside cancel or a
 * server failure) notifies the listener when one is set and then calls dismiss().
 */
package inc.aire.minimemaker.activity;

import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import org.apache.commons.lang3.StringUtils;

import inc.aire.minimemaker.MinimeApplication;
import inc.aire.minimemaker.R;
import inc.aire.minimemaker.common.StickerLists.ResultCodes;
import inc.aire.minimemaker.base.SerializableResult;
import inc.aire.minimemaker.user.UserData;
import inc.aire.minimemaker.util.ToastUtils;
import inc.network.ApiCallback;
import inc.network.ApiFactory;
import inc.network.MinimeService;

public class AgreeDialog extends DialogFragment
{
   
   private final String termsUrl = "http://www.service.example/minimemaker/terms.html";
   private final String privacyUrl = "http://www.service.example/minimemaker/privacy.html";
   
   private final int dialogStyle = 1;
   private final int noStyle = 0;
   
   /**
    * Set only by newInstance and not kept in the arguments Bundle; every notification site checks
    * it for null and simply skips the callback when it is missing.
    */
   private AgreeListener listener;
   
   /**
    * Set from the server check: true only when the check reports exactly one result item.
    */
   private boolean agreed = false;
   /**
    * Both come from the arguments in onActivityCreated: justDisplay makes the agree button skip
    * the server submission, and email is the address sent to the agreement check.
    */
   private boolean justDisplay = false;
   private String email = null;
   
   /**
    * The flag and email travel in the arguments Bundle so onActivityCreated can read them back,
    * while the listener is attached directly to the new instance.
    */
   public static AgreeDialog newInstance(AgreeListener listener, String email, boolean isJustDisplay) 
   {
      
      AgreeDialog fragment = new AgreeDialog();
      fragment.listener = listener;
      
      Bundle args = new Bundle();
      args.putBoolean("isJustDisplay", isJustDisplay);
      args.putString("email", email);
      fragment.setArguments(args);
      
      return fragment;
      
   }
   
   /**
    * Bound in onCreateView and used by setupListeners, which runs later from the server callback,
    * so the views already exist when listeners are attached.
    */
   View backButton;
   View agreeLayout;
   View agreeButton;
   View cancelButton;
   
   View viewTermsButton;
   View viewPrivacyButton;
   
   View termsCheckLayout;
   View privacyCheckLayout;
   
   CheckBox termsCheckBox;
   CheckBox privacyCheckBox;
  
   /**
    * Common failure exit: shows the given message, or the generic loading-failure string when
    * StringUtils.isEmpty(message) is true (callers with no server text pass null), then reports a decline and
    * calls dismiss().
    */
   private void handleError(String message) 
   {
      
      String finalMessage = StringUtils.isEmpty(message) ? getString(R.string.str_common_loading_fail) : message;
      ToastUtils.showToast(getContext(), finalMessage);
      
      if(listener != null)
         listener.onDecline();
      
      dismiss();
   }
   
   /**
    * Runs only when the server says the user has not yet agreed. It shows the consent layout,
    * starts with the agree button disabled, and wires every control.
    */
   private void setupListeners() 
   {

      this.setCancelable(true);

      agreeLayout.setVisibility(View.VISIBLE);
      
      agreeButton.setEnabled(false);
      
      agreeButton.setOnClickListener(new View.OnClickListener()
      {
         
         @Override
         public void onClick(View v)
         {
            
            // Checks both boxes again, so an agree is never reported unless both are ticked, even
            // if the button's enabled state were out of step.
            if (! (termsCheckBox.isChecked() && privacyCheckBox.isChecked()))
               return;
            
            // Display-only mode reports acceptance locally; otherwise the agreement is recorded on
            // the server first, and onAgreed runs only after a continue result.
            if(justDisplay) 
            {
               onAgreed();
            } 
            else 
            {
               submitAgreement();
            }
            
         }
         
      });
      
      // Back and cancel share one handler that reports a decline, the same outcome onCancel gives.
      View.OnClickListener backButtonClickListener = new View.OnClickListener()
      {
         
         @Override
         public void onClick(View v)
         {
            
            if(listener != null)
               listener.onDecline();
            
            dismiss();
            
         }
         
      };
      
      cancelButton.setOnClickListener(backButtonClickListener);
      backButton.setOnClickListener(backButtonClickListener);
      
      viewTermsButton.setOnClickListener(new View.OnClickListener()
      {
         
         @Override
         public void onClick(View v)
         {

            WebViewActivity.start(getActivity(), termsUrl);
            
         }
         
      });
      
      viewPrivacyButton.setOnClickListener(new View.OnClickListener()
      {
         
         @Override
         public void onClick(View v)
         {
            
            WebViewActivity.start(getActivity(), privacyUrl);
            
         }
         
      });
      
      // Shared by both boxes, it recomputes the button state from both on every change. For
      // example, ticking terms with privacy unticked leaves the button disabled, and ticking
      // privacy next enables it.
      CompoundButton.OnCheckedChangeListener checkListener = new CompoundButton.OnCheckedChangeListener()
      {
         
         @Override
         public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
         {

            if(termsCheckBox.isChecked() && privacyCheckBox.isChecked()) 
            {
               agreeButton.setEnabled(true);
            } 
            else 
            {
               agreeButton.setEnabled(false);
            }
            
         }
         
      };
      
      termsCheckBox.setOnCheckedChangeListener(checkListener);
      privacyCheckBox.setOnCheckedChangeListener(checkListener);
      
      // Tapping the row toggles its box, which fires checkListener, so the button state stays in
      // step whether the box or its row is tapped.
      termsCheckLayout.setOnClickListener(new View.OnClickListener()
      {
         
         @Override
         public void onClick(View v)
         {
            
            termsCheckBox.setChecked(! termsCheckBox.isChecked());
            
         }
         
      });
      
      privacyCheckLayout.setOnClickListener(new View.OnClickListener()
      {
         
         @Override
         public void onClick(View v)
         {

            privacyCheckBox.setChecked(! privacyCheckBox.isChecked());
            
         }
         
      });
   
   }
   
   /**
    * Asks the server whether email has agreed. A continue code with exactly one result item counts
    * as agreed and ends the dialog through onAgreed; any other count, such as 0 or 2, shows the
    * consent controls. Any other code, a null body or a failure status goes to handleError.
    */
   private void checkAgreement() 
   {
      
      MinimeService service = ApiFactory.createService(MinimeService.class);
      
      service.checkMinimeAgree(email, new ApiCallback<SerializableResult>(getContext())
      {

         @Override
         public void onFailureStatus(int status)
         {
            
            // The base callback handles the status first; the dialog then ends as a decline.
            super.onFailureStatus(status);
            
            AgreeDialog.this.handleError(null);
            
         }
         
         @Override
         public void onSuccessData(SerializableResult data)
         {

            if(data != null)
            {
               
               if(data.getResultCode().equals(ResultCodes.codeContinue)) 
               {
                  
                  agreed = data.getResultDataCount() == 1;
                  
                  if(agreed) 
                  {
                     
                     onAgreed();
                     
                  } 
                  else 
                  {
                     
                     setupListeners();
                     
                  }
                  
               }
               else 
               {
                  
                  ToastUtils.showToast(getContext(), data.getResultMessage());
                  
                  AgreeDialog.this.handleError(data.getResultMessage());
                  
               }
               
            }
            else 
            {
               
               AgreeDialog.this.handleError(null);
               
            }
            
         }
         
      });
      
   }
   
   /**
    * Records agreement for the user held by MinimeApplication, sending that user's email and user
    * number rather than the email argument. Only a continue result counts as acceptance; anything
    * else ends in handleError.
    */
   private void submitAgreement() 
   {
      
      UserData userData = MinimeApplication.getInstance().getUserInfo();
      
      MinimeService service = ApiFactory.createService(MinimeService.class);
      
      service.minimeAgree(userData.getEmail(), userData.getUserNo(), new ApiCallback<SerializableResult>(getContext())
      {

         @Override
         public void onFailureStatus(int status)
         {
            
            super.onFailureStatus(status);
            
            AgreeDialog.this.handleError(null);
            
         }
         
         @Override
         public void onSuccessData(SerializableResult data)
         {

            if(data != null)
            {
               
               if(data.getResultCode().equals(ResultCodes.codeContinue)) 
               {

                  onAgreed();
                  
               } 
               else 
               {
                  
                  ToastUtils.showToast(getContext(), data.getResultMessage());
                  
                  AgreeDialog.this.handleError(data.getResultMessage());
                  
               }
               
            }
            else 
            {
               
               AgreeDialog.this.handleError(null);
               
            }
            
         }
         
      });
      
   }
   
   /**
    * Single acceptance exit, used both when the check finds an existing agreement and when the
    * agree button succeeds: notifies onAccept if a listener is set, then calls dismiss().
    */
   private void onAgreed() 
   {

      if(listener != null) 
         listener.onAccept();
      
      dismiss();
   
   }
   
   /**
    * Makes the window from getDialog() transparent and full-screen so the inflated layout is the whole
    * visible dialog. It loads the arguments and only then starts the server check, because
    * checkAgreement needs email.
    */
   @Override
   public void onActivityCreated(Bundle savedInstanceState)
   {
      
      super.onActivityCreated(savedInstanceState);
      
      Window window = getDialog().getWindow();
      window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
      window.setLayout(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
      
      // Without arguments, justDisplay stays false and email stays null, and the check is still
      // sent with a null email.
      if(getArguments() != null) 
      {
         this.justDisplay = getArguments().getBoolean("isJustDisplay", false);
         this.email = getArguments().getString("email");
      }
      
      checkAgreement();
      
   }
   
   /**
    * A cancel that does not come from the dialog's buttons is also treated as a decline.
    */
   @Override
   public void onCancel(DialogInterface dialog)
   {
      
      super.onCancel(dialog);
      
      if(listener != null)
         listener.onDecline();
      
      dismiss();
      
   }
   
   @Override
   public void onCreate(Bundle savedInstanceState)
   {
      
      super.onCreate(savedInstanceState);
      
      // style 2: dialog without frame
      this.setStyle(STYLE_NO_FRAME, android.R.style.Theme_DeviceDefault_Dialog);
      this.setCancelable(false);
      
   }
   
   /**
    * Only inflates and binds views. Listeners are attached later by setupListeners once the server
    * says consent is needed, so until then the controls do nothing.
    */
   @Override
   public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
   {

      View rootView = inflater.inflate(R.layout.dialog_layout_minime_agree, container, false);
   
      backButton = rootView.findViewById(R.id.button_back);
      agreeLayout = rootView.findViewById(R.id.layout_agree);
      agreeButton = rootView.findViewById(R.id.button_agree);
      cancelButton = rootView.findViewById(R.id.button_cancel);
      
      viewTermsButton = rootView.findViewById(R.id.button_view_terms);
      viewPrivacyButton = rootView.findViewById(R.id.button_view_privacy_policy);
      
      termsCheckLayout = rootView.findViewById(R.id.layout_check_terms);
      privacyCheckLayout = rootView.findViewById(R.id.layout_check_privacy_policy);
      
      termsCheckBox = rootView.findViewById(R.id.checkbox_terms);
      privacyCheckBox = rootView.findViewById(R.id.checkbox_privacy_policy);
      
      return rootView;
      
   }
   
   @Override
   public void onDestroyView()
   {
      
      super.onDestroyView();
      
   }
   
   /**
    * Receives the dialog's outcome: onAccept once agreement is confirmed or already on record,
    * onDecline on back, cancel, outside cancel or any error.
    */
   public interface AgreeListener 
   {
      
      public void onAccept();
      
      public void onDecline();
      
   }

}
