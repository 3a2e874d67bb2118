/*
 * Supplies one cell per Service entry: each cell is inflated from the icon_button layout, and its
 * icon and label are found by resource name taken from the service. A tap either opens the
 * service's action as a web address or starts the activity class it names, passing the service's
 * parameters as extras. The list is kept by reference, so getCount follows its current size.
 */
package com.lansalio.bilalmuezzinapp.utils.home;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;

import com.lansalio.bilalmuezzinapp.R;
import com.lansalio.bilalmuezzinapp.models.home.Parameter;
import com.lansalio.bilalmuezzinapp.models.home.Service;
import com.lansalio.bilalmuezzinapp.views.common.GothamTextView;

import java.util.List;

public class CustomAdapter extends BaseAdapter {

	Context context;
	LayoutInflater inflter;
	List<Service> serviceList;

	public CustomAdapter(Context context, List<Service> applicationServices) {
		this.context = context;
        this.serviceList = applicationServices;
        inflter = (LayoutInflater.from(context));
	}
		
	@Override
	public int getCount() {
        return serviceList.size();
	}

	@Override
	public Object getItem(int i) {
		return null;
	}

	@Override
	public long getItemId(int i) {
		return 0;
	}
	
	@Override
	public View getView(int i, View view, ViewGroup viewGroup) {
		
		Service service = serviceList.get(i);
		
		view = inflter.inflate(R.layout.icon_button, null);		
		ImageButton icon = (ImageButton) view.findViewById(R.id.buttonImage);
		GothamTextView name = (GothamTextView) view.findViewById(R.id.buttonName);					
		// getIdentifier returns 0 when no resource has that name, so service.getIcon() and
		// service.getTitle() must name existing drawable and string resources; getString(0) throws
		// instead of giving an empty label.
		icon.setImageResource(context.getResources().getIdentifier(service.getIcon(), "drawable", context.getPackageName()));				
		name.setText(context.getString(context.getResources().getIdentifier(service.getTitle(), "string", context.getPackageName())));

		final String activityToStart = service.getAction();
		final List<Parameter> parameters = service.getParameters();
        // add onclick to activity
		view.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
			    // Both http and https addresses pass this prefix test; any other action is taken
			    // as a fully qualified class name.
			    if (activityToStart.startsWith("http")) {
			        // open a webpage
                    Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(activityToStart));
                    // The context may not be an Activity, and starting an activity from such a
                    // context needs FLAG_ACTIVITY_NEW_TASK; the class branch below sets the same
                    // flag.
                    i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(i);
                } else {

                    try {
                        Class activityToStartClass = Class.forName(activityToStart);
                        Intent intent = new Intent(context, activityToStartClass);
                        if (parameters != null) {
                            for (int i = 0; i < parameters.size(); i++) {
                                Parameter p = parameters.get(i);
                                // Extras are added in list order, so a repeated name keeps the
                                // value of its last entry; a null parameter list adds none.
                                intent.putExtra(p.getName(), p.getValue());
                            }
                        }
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        context.startActivity(intent);
                    } catch (ClassNotFoundException e) {
                        // An action that names no loadable class only prints the exception, and
                        // the tap starts nothing.
                        System.out.println(e);
                    }
                }
			}	
		});		
		return view;
	}
}
