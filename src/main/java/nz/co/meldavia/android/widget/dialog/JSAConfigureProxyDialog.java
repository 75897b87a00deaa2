/*
 * Shows a dialog for switching a network proxy on or off and editing its host and port. On confirm
 * it writes the choice into the system properties proxySet, proxyHost and proxyPort, or removes
 * them. create stores the title and fallback suggestions. onCreate fills the fields from
 * JSANetworkUtil, passing the suggestions as defaults, and installs
 * DefaultConfigureProxyDialogConfigurator. That configurator ties both text fields' enabled state
 * to the checkbox and applies the confirmation. The nested DialogFragment rebuilds the dialog from
 * its title and its "host_suggestion" and "port_suggestion" arguments.
 */
package nz.co.meldavia.android.widget.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;

import nz.co.meldavia.android.R;
import nz.co.meldavia.android.util.JSANetworkUtil;

public class JSAConfigureProxyDialog extends JSADialog {
	
	/**
	 * Fallback host passed to JSANetworkUtil.getProxyHost; create rejects null.
	 */
	private String hostSuggestion;
	/**
	 * Fallback port passed to JSANetworkUtil.getProxyPort; any int is accepted.
	 */
	private int portSuggestion;
	
	/**
	 * These views are read directly by the configurator's static helpers and stay null until
	 * onCreate inflates the layout.
	 */
	protected EditText hostEditText;
	protected EditText portEditText;
	
	protected CheckBox enabledCheckBox;
	
	private JSAConfigureProxyDialog (Context context) {
		super(context);
	}
	
	/**
	 * Throws IllegalArgumentException for a null context, title or host suggestion; the port is
	 * not checked.
	 */
	public static JSAConfigureProxyDialog create (Context context, String title, String hostSuggestion, int portSuggestion) {
		if(context == null || title == null || hostSuggestion == null) {
			throw new IllegalArgumentException();
		}
		
		JSAConfigureProxyDialog dialog = new JSAConfigureProxyDialog(context);
		dialog.setTitle(title);
		dialog.hostSuggestion = hostSuggestion;
		dialog.portSuggestion = portSuggestion;
		
		return dialog;
	}

	@Override
	protected void onCreate (Bundle savedInstanceState) {
		View view = LayoutInflater.from(this.getContext())
			.inflate(R.layout.jsa__configure_proxy_dialog, null);
		
		this.hostEditText = (EditText)view.findViewById(R.id.host_edittext);
		this.portEditText = (EditText)view.findViewById(R.id.port_edittext);
		this.enabledCheckBox = (CheckBox)view.findViewById(R.id.enable_checkbox);

		this.enabledCheckBox.setChecked(JSANetworkUtil.isProxyEnabled());
		this.hostEditText.setText(JSANetworkUtil.getProxyHost(this.hostSuggestion));
		// The port is shown as decimal text, for example 8080 becomes "8080".
		this.portEditText.setText(Integer.toString(JSANetworkUtil.getProxyPort(this.portSuggestion)));
		
		// No change listener is attached at this point, so both fields copy their enabled state
		// from the checkbox by hand.
		this.hostEditText.setEnabled(this.enabledCheckBox.isChecked());
		this.portEditText.setEnabled(this.enabledCheckBox.isChecked());
		
		this.setView(view);

		super.setConfigurator(new DefaultConfigureProxyDialogConfigurator());
		super.onCreate(savedInstanceState);
		
		DefaultConfigureProxyDialogConfigurator.refreshEnabledState(this);
	}
	
	/**
	 * Builds the proxy dialog from the fragment's title and its "host_suggestion" and
	 * "port_suggestion" arguments.
	 */
	public static class DialogFragment extends JSADialog.DialogFragment<DialogConfigurator> {
		
		public DialogFragment () {
			super();
		}
		
		@Override
		@SuppressWarnings("deprecation")
		public Dialog getDialog () {
			// The cast throws ClassCastException if the held JSA dialog is some other type.
			return (JSAConfigureProxyDialog)super.getJSADialog();
		}

		@Override
		public final JSADialog createDialog() {
			String title = this.getTitle();
			String hostSuggestion = this.getStringArgument("host_suggestion");
			int portSuggestion = this.getIntArgument("port_suggestion");
			return JSAConfigureProxyDialog.create(this.getActivity(),title,hostSuggestion,portSuggestion);
		}
		
	}
	
	public static interface ConfigureProxyDialogConfigurator extends JSADialog.DialogConfigurator {}
	
	/**
	 * Casts every dialog it receives to JSAConfigureProxyDialog, so it works only with that
	 * dialog.
	 */
	public static class DefaultConfigureProxyDialogConfigurator
		extends JSADialog.DecisionDialogConfigurator
		implements ConfigureProxyDialogConfigurator
	{
		private static final long serialVersionUID = -145428351711271871L;

		public DefaultConfigureProxyDialogConfigurator () { super(); }

		@Override
		public final void configure (final JSADialog dialog) {
			final JSAConfigureProxyDialog proxyDialog = (JSAConfigureProxyDialog)dialog;
			
			// Re-syncs both text fields each time the checkbox is toggled.
			proxyDialog.enabledCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
				@Override
				public void onCheckedChanged (CompoundButton buttonView, boolean isChecked) {
					DefaultConfigureProxyDialogConfigurator.updateEnabledState(proxyDialog);
				}
			});
			
			// Syncs once right away, so the fields match the checkbox before any toggle.
			DefaultConfigureProxyDialogConfigurator.updateEnabledState(proxyDialog);
			
			super.configure(dialog);
		}
		
		/**
		 * Public entry point to the protected updateEnabledState, called from onCreate.
		 */
		public static void refreshEnabledState (JSAConfigureProxyDialog dialog) {
			DefaultConfigureProxyDialogConfigurator.updateEnabledState(dialog);
		}
		
		/**
		 * Enables host and port only while the checkbox is checked; the three views must already
		 * be inflated.
		 */
		protected static void updateEnabledState (JSAConfigureProxyDialog dialog) {
			dialog.hostEditText.setEnabled(dialog.enabledCheckBox.isChecked());
			dialog.portEditText.setEnabled(dialog.enabledCheckBox.isChecked());
		}
		
		@Override
		protected final void confirm (JSADialog dialog) {
			JSAConfigureProxyDialog proxyDialog = (JSAConfigureProxyDialog)dialog;
			// The decision configurator's own confirm runs before the system properties change.
			super.confirm(dialog);
			
			// Values are stored exactly as typed, so port text "8080" becomes proxyPort "8080".
			// Unchecking removes all three keys.
			if(proxyDialog.enabledCheckBox.isChecked()) {
				System.getProperties().put("proxySet", "true");
				System.getProperties().put("proxyHost", proxyDialog.hostEditText.getText().toString());
				System.getProperties().put("proxyPort", proxyDialog.portEditText.getText().toString());
			} else {
				System.getProperties().remove("proxySet");
				System.getProperties().remove("proxyHost");
				System.getProperties().remove("proxyPort");
			}
		}
	}
	
}
